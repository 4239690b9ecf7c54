/*
 * Shows installment records as rows, each with a day-first deduction date, a paid or pending
 * status and an amount. The RecyclerView gets each row view from onCreateViewHolder, wrapped in a
 * ViewHolder, and fills it through onBindViewHolder from the list given to the constructor. Rows
 * slide in the first time their position is reached, and lastPosition tracks how far that has
 * gone. PagerProductSaleDetailAdapter builds one of these for each sale card's installment list.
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
import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NextInstallmentAdapter extends RecyclerView.Adapter<NextInstallmentAdapter.ViewHolder> {
    List<ProductSaleMemberInstallment>productSaleToMemberTransactions;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on its first
     * bind.
     */
    int lastPosition = -1;
    Activity context;
    ArrayList<HashMap<String, String>>arrayList;
    public NextInstallmentAdapter(List<ProductSaleMemberInstallment>list, Activity context) {
        this.productSaleToMemberTransactions=list;
        this.context=context;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_next_installment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProductSaleMemberInstallment model = productSaleToMemberTransactions.get(position);
        try {
            holder.txtdate.setText(getStringFormatted(model.getDeductionDate()));
            // Any isBilling text other than "false", in any letter case, counts as paid. Each
            // branch sets both the text and the color, because a recycled row may still show the
            // other state.
            if (model.getIsBilling().equalsIgnoreCase("false")) {
                holder.txtStatus.setText(context.getResources().getString(R.string.txt_nextinstallment_pending));
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.red));
            }
            else
            {
                holder.txtStatus.setText(context.getResources().getString(R.string.txt_nextinstallment_paid));
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.green));
            }

            // The amount comes after the txt_rupee string and a space, exactly as the model
            // returns it, with no rounding or grouping.
            holder.txtAmount.setText(context.getString(R.string.txt_rupee)+" "+model.getInstallmentAmount());
        }catch (Exception e){

        }
        setAnimation(holder.itemView, position);
    }

    /**
     * Animates a row only when its position is beyond every position animated before. For example,
     * after rows 0 to 5 have shown, scrolling back to row 2 rebinds it without animation, and row
     * 6 animates next.
     */
    private void setAnimation(View itemView, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            itemView.startAnimation(animation);
            lastPosition = i;
        }
    }

    /**
     * Expects a year-first date joined by hyphens. Turning the hyphens into slashes gives
     * yyyy/MM/dd, which the Date(String) constructor reads as year, month, day; the result is
     * printed day first as dd-MM-yyyy in the device locale.
     */
    public String getStringFormatted(String datestring) {
        String PROMO_DATE_FORMAT = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(PROMO_DATE_FORMAT, Locale.getDefault());
        return sdf.format(new Date(datestring.replaceAll("-", "/")));
    }

    private void animationSlide(Activity a) {
        a.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }
    /**
     * Ends a loading state: it hides the bar, clears FLAG_NOT_TOUCHABLE so the dialog takes
     * touches again, and restores full opacity. If a step throws, the steps after it do not run.
     */
    private void progresGone(ProgressBar progressBar, Dialog progressDialog, RelativeLayout rvMain) {
        try {
            progressBar.setVisibility(View.GONE);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rvMain.setAlpha(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return productSaleToMemberTransactions.size();
    }

    /**
     * Looks up the three row TextViews once, when the view is created, so that binding does not
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtdate, txtStatus;
        TextView txtAmount;
        public ViewHolder(View itemView) {
            super(itemView);
            txtdate = (TextView) itemView.findViewById(R.id.txtDate);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);

        }


        @Override
        public void onClick(View view) {

        }
    }

}
