/*
 * Shows each Coupon as a row holding its milk class, milk type and balance in rupees. Rows are
 * created from the coupon details layout and filled by position. A row slides up only the first
 * time a position further down than any before is bound. progresGone puts a progress state back to
 * normal: it hides the bar, lets the dialog take touches again and restores full opacity.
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
import coop.amcs.member.model.coupon.Coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponDetailsAdapter extends RecyclerView.Adapter<CouponDetailsAdapter.ViewHolder> {

    /**
     * Starts at -1 so position 0 animates. It then holds the highest position animated so far.
     */
    int lastPosition = -1;
    Activity context;
    List<Coupon> localMilkList;
    ArrayList<HashMap<String, String>> arrayList;

    public CouponDetailsAdapter(List<Coupon> localMilkList, Activity context) {
        this.localMilkList = localMilkList;
        this.context = context;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtMilkClass, txtType, txtAmount;

        public ViewHolder(View itemView) {
            super(itemView);

            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            txtMilkClass = (TextView) itemView.findViewById(R.id.txtMilkClass);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_details, parent, false);
        return new ViewHolder(view);
    }

    /**
     * An exception while filling a row is printed. The views set before it keep their new text and
     * the rest keep their old text.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Coupon model = localMilkList.get(position);


        try {
            holder.txtMilkClass.setText(model.getMilkClass());
            holder.txtType.setText(model.getMilkType());
            // The balance is shown in its default string form after the rupee string and a space.
            holder.txtAmount.setText(context.getString(R.string.txt_rupee) + " " + String.valueOf(model.getBalance()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        setAnimation(holder.itemView, position);
    }

    /**
     * Animates only positions beyond every position animated before, then records the new highest
     * one.
     */
    private void setAnimation(View itemView, int position) {

        if (position > lastPosition) {


            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

            itemView.startAnimation(animation);

            lastPosition = position;

        }

    }



    /**
     * Clearing FLAG_NOT_TOUCHABLE lets the dialog window receive touches again. Alpha 1 makes the
     * main layout fully opaque. Any failure, such as a dialog without a window, is printed and
     * ignored.
     */
    private void progresGone(ProgressBar progressBar, Dialog dialog, RelativeLayout rvMain) {
        try {
            progressBar.setVisibility(View.GONE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            rvMain.setAlpha(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The row count is the size of the coupon list given to the constructor.
     */
    @Override
    public int getItemCount() {
        return localMilkList.size();
    }
}
