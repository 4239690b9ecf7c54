/*
 * Turns a list of Billing records into RecyclerView rows. Each row shows one billing period's
 * dates, milk quality averages, milk amount, deduction parts and net payable. onCreateViewHolder
 * inflates a row and its ViewHolder looks up the views once. onBindViewHolder fills the views from
 * the record at the bound position, sums the deductions and wires four tappable views that open a
 * milk or deduction detail screen for that period. The shared lastPosition makes each row slide up
 * only the first time a position further down than any before is bound.
 */
package coop.amcs.member.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.activity.DeductionDetailActivity;
import coop.amcs.member.activity.MilkDetailsActivity;
import coop.amcs.member.model.billing.Billing;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class BillingProcessAdapter extends RecyclerView.Adapter<BillingProcessAdapter.ViewHolder> {

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate. It only grows, so
     * rows bound again while scrolling back up appear without animation.
     */
    int lastPosition = -1;

    Activity context;
    List<Billing> arrayBilling;

    /**
     * The list reference is stored as given, so later changes to it reach the rows only when the
     * adapter is notified. The context must be an Activity because the click handlers call
     * overridePendingTransition on it.
     */
    public BillingProcessAdapter(List<Billing> arrayBilling, Activity context) {
        this.arrayBilling = arrayBilling;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_billing_process, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Reads the record at the position and fills every view. It then attaches click handlers that
     * capture this position and read the list again when tapped.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Billing billing = arrayBilling.get(position);
        // If computing the deduction total throws, the deduction view shows the rupee string
        // followed by 0.
        String result = "0";

        try {
            // The deduction total is the sum of the ls, ps, service, cash advance and other-head
            // amounts, for example 120.5 + 30 + 10 + 0 + 4.25 = 164.75.
            Double deductionAmount = billing.getLsAmount() + billing.getPsAmount() + billing.getServiceAmount() + billing.getCashAdvanced() + billing.getOtherHead();
            // The pattern keeps one decimal and at least one integer digit. With DecimalFormat's
            // default half-even rounding, 164.75 becomes "164.8" and 0 becomes "0.0".
            NumberFormat myformatter = new DecimalFormat("##0.0");
            result = myformatter.format(deductionAmount);
        } catch (Exception e) {

        }
        // All fields share one try. An exception stops the remaining setText calls, so those views
        // keep the text from the row this holder last showed.
        try {
            holder.tvAvgSnf.setText("" + billing.getAvgSnf());
            holder.tvAvfCLr.setText("" + billing.getAvgClr());
            holder.tvQty.setText("" + billing.getMilkQty());
            holder.tvAvgFat.setText("" + billing.getAvgFat());
            // Only the first character of the shift is shown in brackets after the date; an empty
            // or missing shift shows the date alone.
            holder.tvFromDate.setText(billing.getFromDate() + (TextUtils.isEmpty(billing.getFromShift()) ? "" : "(" + billing.getFromShift().substring(0, 1) + ")"));
            // Amounts are shown in their default string form after the rupee string and a space,
            // with no fixed number of decimals.
            holder.tvTotalAmount.setText(context.getString(R.string.txt_rupee) + " " + billing.getMilkAmount());
            holder.tvToDate.setText(billing.getToDate() + (TextUtils.isEmpty(billing.getToShift()) ? "" : "(" + billing.getToShift().substring(0, 1) + ")"));
            holder.tvPaybleAmount.setText(context.getString(R.string.txt_rupee) + " " + billing.getNetPayable());
            holder.tvLsAmount.setText(context.getString(R.string.txt_rupee) + " " + billing.getLsAmount());
            holder.tvPsAmount.setText(context.getString(R.string.txt_rupee) + " " + billing.getPsAmount());
            holder.tvCashAmount.setText(context.getString(R.string.txt_rupee) + " " + billing.getCashAdvanced());
            holder.tvServiceAmount.setText(context.getString(R.string.txt_rupee) + " " + billing.getServiceAmount());
            holder.otherhead.setText(context.getString(R.string.txt_rupee) + " " + billing.getOtherHead());
            // Only this amount uses the one-decimal formatted total computed above.
            holder.tvDeductionAmount.setText(context.getString(R.string.txt_rupee) + " " + result);

            String values = String.valueOf(billing.getNetPayable());

        } catch (Exception e) {

        }
        // This sits outside the try, so the row still animates when filling its text failed.
        setAnimation(holder.itemView, position);

        // layoutMilkDetails and moredetail both open MilkDetailsActivity. moredetail1 and
        // layoutDeductionDetails both open DeductionDetailActivity. All four pass the record's
        // from and to dates and shifts under the same four extra keys.
        holder.layoutMilkDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The record is read at click time, using the position captured when this row
                    // was bound.
                    Billing billing = arrayBilling.get(position);
                    String strFromDate = billing.getFromDate();
                    String strTodate = billing.getToDate();
                    String strFromShift = billing.getFromShift();
                    String strToShift = billing.getToShift();


                    Intent i = new Intent(context, MilkDetailsActivity.class);
                    i.putExtra("FROM_DATE", strFromDate);
                    i.putExtra("TO_DATE", strTodate);
                    i.putExtra("FROM_SHIFT", strFromShift);
                    i.putExtra("TO_SHIFT", strToShift);
                    context.startActivity(i);
                    // Called straight after startActivity so the fade animations replace the
                    // default screen transition.
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception e) {

                }
            }
        });

        holder.moredetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Billing billing = arrayBilling.get(position);
                    String strFromDate = billing.getFromDate();
                    String strTodate = billing.getToDate();
                    String strFromShift = billing.getFromShift();
                    String strToShift = billing.getToShift();


                    Intent i = new Intent(context, MilkDetailsActivity.class);
                    i.putExtra("FROM_DATE", strFromDate);
                    i.putExtra("TO_DATE", strTodate);
                    i.putExtra("FROM_SHIFT", strFromShift);
                    i.putExtra("TO_SHIFT", strToShift);
                    context.startActivity(i);
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception e) {

                }
            }
        });

        holder.moredetail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Billing billing = arrayBilling.get(position);
                    String strFromDate = billing.getFromDate();
                    String strTodate = billing.getToDate();
                    String strFromShift = billing.getFromShift();
                    String strToShift = billing.getToShift();


                    // Same extras as the milk screen, sent to the deduction detail screen instead.
                    Intent i = new Intent(context, DeductionDetailActivity.class);
                    i.putExtra("FROM_DATE", strFromDate);
                    i.putExtra("TO_DATE", strTodate);
                    i.putExtra("FROM_SHIFT", strFromShift);
                    i.putExtra("TO_SHIFT", strToShift);
                    context.startActivity(i);
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception e) {

                }
            }
        });
        holder.layoutDeductionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Billing billing = arrayBilling.get(position);
                    String strFromDate = billing.getFromDate();
                    String strTodate = billing.getToDate();
                    String strFromShift = billing.getFromShift();
                    String strToShift = billing.getToShift();


                    Intent i = new Intent(context, DeductionDetailActivity.class);
                    i.putExtra("FROM_DATE", strFromDate);
                    i.putExtra("TO_DATE", strTodate);
                    i.putExtra("FROM_SHIFT", strFromShift);
                    i.putExtra("TO_SHIFT", strToShift);
                    context.startActivity(i);
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Starts the slide-up animation only when the position is beyond every position animated
     * before, then records it. Positions 0, 1, 2 animate in turn; binding position 1 again
     * afterwards does not.
     */
    private void setAnimation(View itemView, int position) {

        if (position > lastPosition) {


            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

            itemView.startAnimation(animation);

            lastPosition = position;

        }

    }

    /**
     * The row count is the current size of the stored list.
     */
    @Override
    public int getItemCount() {
        return arrayBilling.size();
    }


    /**
     * Holds the looked-up views of one inflated row so that binding does not search the layout
     * again. Its onClick override has an empty body.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cardView;
        TextView tvFromDate;
        TextView tvToDate;
        TextView tvTotalAmount;
        TextView tvPaybleAmount;
        TextView tvAvgFat;
        TextView tvQty;
        TextView tvAvfCLr;
        TextView tvAvgSnf;
        TextView tvLsAmount, tvPsAmount, tvCashAmount, tvDeductionAmount, tvServiceAmount, otherhead;
        TextView noMsg;
        TextView moredetail;
        TextView moredetail1;
        LinearLayout layoutMilkDetails, layoutDeductionDetails;

        /**
         * Each cast must match the view type declared in the row layout, or a ClassCastException
         * is thrown when the row is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvLsAmount = (TextView) itemView.findViewById(R.id.adapter_billing_process_tv_ls_amount);
            noMsg = (TextView) itemView.findViewById(R.id.noMsg);
            tvPsAmount = (TextView) itemView.findViewById(R.id.billing_process_tv_ps_amount);
            tvServiceAmount = (TextView) itemView.findViewById(R.id.adapter_billing_process_tv_service_amount);
            tvCashAmount = (TextView) itemView.findViewById(R.id.billing_process_tv_cash_amount);
            cardView = (LinearLayout) itemView.findViewById(R.id.adapter_billing_process_card_view);
            tvFromDate = (TextView) itemView.findViewById(R.id.adapter_billing_process_tv_from_date);
            tvToDate = (TextView) itemView.findViewById(R.id.adapter_billing_process_tv_to_date);
            tvTotalAmount = (TextView) itemView.findViewById(R.id.billing_process_tv_totoal_amount);
            tvPaybleAmount = (TextView) itemView.findViewById(R.id.billing_process_tv_total_tv_net_payble);
            tvAvgFat = (TextView) itemView.findViewById(R.id.adpater_billing_process_tv_avg_fat);
            tvQty = (TextView) itemView.findViewById(R.id.adapter_billing_process_tv_total_qty);
            tvAvfCLr = (TextView) itemView.findViewById(R.id.billing_process_tv_avg_clr);
            tvAvgSnf = (TextView) itemView.findViewById(R.id.adapter_billing_process_tv_avg_snf);
            tvDeductionAmount = (TextView) itemView.findViewById(R.id.billing_process_tv_deduction_amount);
            moredetail = (TextView) itemView.findViewById(R.id.moredetail);
            moredetail1 = (TextView) itemView.findViewById(R.id.moredetail1);
            layoutMilkDetails = (LinearLayout) itemView.findViewById(R.id.layoutMilkDetails);
            layoutDeductionDetails = (LinearLayout) itemView.findViewById(R.id.layoutDeductionDetails);
            otherhead = (TextView) itemView.findViewById(R.id.otherHead);
        }

        @Override
        public void onClick(View v) {


        }
    }
}
