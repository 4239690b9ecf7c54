/*
 * Lists the product lines of one sale invoice, one row per transaction, showing product name,
 * rate, quantity and amount. ProductSaleDetailAdapter creates one instance per outer row and
 * passes it the transactions queried for that invoice. Each row gets a bottom_up animation the
 * first time a position beyond those already shown is bound.
 */
package coop.amcs.member.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsDeductionDetailAdapter extends RecyclerView.Adapter<ProductsDeductionDetailAdapter.ViewHolder>  {
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtProductName, txtRate, txtQty, txtAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtRate = itemView.findViewById(R.id.txtRate);
            txtQty = itemView.findViewById(R.id.txtQty);
            txtAmount = itemView.findViewById(R.id.txtAmount);
        }

        @Override
        public void onClick(View view) {

        }


    }

    List<ProductSaleToMemberTransaction> productSaleToMemberTransactions;
    /**
     * -1 lets the first bound row, at position 0, animate.
     */
    int lastPosition = -1;
    Activity context;
    ArrayList<HashMap<String, String>> arrayList;

    /**
     * Keeps the list reference as given; getItemCount reads its size, so it must not be null.
     */
    public ProductsDeductionDetailAdapter(List<ProductSaleToMemberTransaction> productSaleToMemberTransactions, Activity context) {
        this.productSaleToMemberTransactions = productSaleToMemberTransactions;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_deduction_product_details, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductSaleToMemberTransaction model = productSaleToMemberTransactions.get(position);
        try {
            holder.txtProductName.setText(model.getProductName());
            // Rate and quantity are turned into text by string concatenation so setText does not
            // treat a number as a resource id.
            holder.txtRate.setText("" + model.getRate());
            holder.txtQty.setText("" + model.getQuantity());
            // The amount uses default string conversion, not the two-decimal pattern applied to
            // the parent row's total.
            holder.txtAmount.setText(context.getString(R.string.txt_rupee) + " " + model.getAmount());
        } catch (Exception e) {

        }
        // Sits outside the try block, so the row still animates when filling its text throws.
        setAnimation(holder.itemView, position);
    }

    /**
     * lastPosition only grows, so scrolling back up shows earlier rows without replaying the
     * animation.
     */
    private void setAnimation(View itemView, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }


    private void animationSlide(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }


    /**
     * Undoes a loading state: hides the progress bar, clears FLAG_NOT_TOUCHABLE on the dialog
     * window and sets the main layout back to full opacity. A failure in any step is printed and
     * the later steps are skipped.
     */
    private void progresGone(final ProgressBar progressBar, final Dialog dialog,
                             final RelativeLayout rvMain) {
        try {
            progressBar.setVisibility(View.GONE);
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rvMain.setAlpha(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return productSaleToMemberTransactions.size();
    }
}
