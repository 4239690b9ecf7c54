/*
 * Lists local milk sales as RecyclerView rows. Each row shows a reformatted date, milk class and
 * type, rate, quantity, discount, amount and a payment label. Binding reads the sale at the
 * position, fills the views inside one try and then runs the shared slide-up animation, tracked by
 * lastPosition. getStringFormatted rewrites the sale's leading date text into day-month-year
 * order. progresGone puts a progress state back to normal: it hides the bar, lets the dialog take
 * touches again and restores full opacity.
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
import coop.amcs.member.model.transactions.LocaleMilkSale;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalSaleAdapter extends RecyclerView.Adapter<LocalSaleAdapter.ViewHolder> {

    /**
     * Highest position animated so far. Starting at -1 lets the first row animate.
     */
    int lastPosition = -1;

    Activity context;
    /**
     * This field is shared by all rows; each bind sets it again, empty for a payment mode other
     * than 0, 1 or 2.
     */
    String paymentType;
    ArrayList<HashMap<String, String>> arrayList;

    List<LocaleMilkSale> localMilkList;

    public LocalSaleAdapter(List<LocaleMilkSale> localMilkList, Activity context) {
        this.localMilkList = localMilkList;
        this.context = context;

    }

    /**
     * The holder's paymentType is a TextView. It shares its name with the adapter's String field;
     * inside bind, holder.paymentType means the view and the bare name means the String.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtDate, txtRate, txtQty, txtAmount, txttype, txtClass,txtDiscount,paymentType;

        public ViewHolder(View itemView) {
            super(itemView);

            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtRate = (TextView) itemView.findViewById(R.id.txtRate);
            txtQty = (TextView) itemView.findViewById(R.id.txtQty);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txttype = (TextView) itemView.findViewById(R.id.txtType);
            txtClass = (TextView) itemView.findViewById(R.id.txtClass);
            txtDiscount = (TextView) itemView.findViewById(R.id.txtDiscount);
            paymentType=(TextView) itemView.findViewById(R.id.txtPaymentType);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_sale, parent, false);
        return new ViewHolder(view);
    }

    /**
     * All fields share one try. If the date text is shorter than 10 characters or cannot be
     * parsed, nothing after the date is set. Those views keep the text of the row this holder last
     * showed.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        LocaleMilkSale model = localMilkList.get(position);

        try {
            // Only the first 10 characters, the date part in year-month-day form, are passed on
            // for reformatting.
            holder.txtDate.setText(getStringFormatted(model.getDate().substring(0, 10)));
            holder.txtClass.setText(model.getMilkClassName());
            holder.txttype.setText(model.getMilkTypeName());
            holder.txtRate.setText("" + model.getRate());
            // Two fixed decimals, so a quantity of 12.5 shows "12.50". If formatting throws, the
            // raw value is shown instead.
            NumberFormat myformatter = new DecimalFormat("##0.00");
            try {
                 holder.txtQty.setText(myformatter.format(model.getQuantity()));
            } catch (Exception e) {
                holder.txtQty.setText(""+model.getQuantity());
            }

            holder.txtDiscount.setText(""+model.getDiscount());
            // The amount is shown in its default string form after the rupee string and a space.
            holder.txtAmount.setText(context.getString(R.string.txt_rupee) + " " + model.getAmount());

            // Mode 0 is cash, 1 is credit and 2 is coupon; any other mode shows no label.
            paymentType = "";
            if(localMilkList.get(position).getPaymentMode()==0)
            {
                paymentType=context.getString(R.string.txtPaymentCash);
            }
            else  if(localMilkList.get(position).getPaymentMode()==1)
            {
                paymentType=context.getString(R.string.txtPaymentCredit);
            }
            else  if(localMilkList.get(position).getPaymentMode()==2)
            {
                paymentType=context.getString(R.string.txtPaymentCoupen);
            }
            holder.paymentType.setText(paymentType);

        } catch (Exception e) {
        }

        setAnimation(holder.itemView, position);
    }

    /**
     * Animates only a position beyond every one animated before, then records it as the new
     * highest.
     */
    private void setAnimation(View itemView, int position) {

        if (position > lastPosition) {


            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

            itemView.startAnimation(animation);

            lastPosition = position;

        }

    }

    /**
     * Swaps dashes for slashes, reads the text with the Date(String) constructor in the default
     * time zone and formats it with a "dd-MM-yyyy" pattern in the default locale. Text that
     * constructor cannot read makes it throw IllegalArgumentException, which reaches the caller.
     */
    public String getStringFormatted(String datestring) {

        String format = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

        return sdf.format(new Date(datestring.replaceAll("-", "/")));

    }

    /**
     * Clearing FLAG_NOT_TOUCHABLE lets the dialog window take touches again, and alpha 1 makes the
     * main layout opaque. Failures are printed and ignored.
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
     * The row count is the size of the sale list given to the constructor.
     */
    @Override
    public int getItemCount() {
        return localMilkList.size();
    }
}
