/*
 * Lists milk collection records as rows showing date with shift, CLR, fat, SNF, animal type,
 * quantity, sample number, rate and amount. The RecyclerView inflates each row through
 * onCreateViewHolder and fills it in onBindViewHolder from the list given to the constructor. The
 * quality figures and the quantity are colored red or green by two per-record flags. Rows slide in
 * the first time their position is reached, and lastPosition tracks how far that has gone.
 */
package coop.amcs.member.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.model.milkcollection.MilkCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentDeatailsAdapter extends RecyclerView.Adapter<PaymentDeatailsAdapter.ViewHolder> {

    /**
     * Highest position animated so far; -1 lets the first row animate.
     */
    int lastPosition = -1;
    Context context;
    List<MilkCollection> arrayMilk;
    ArrayList<HashMap<String, String>>arrayList;
    public PaymentDeatailsAdapter(Context context, List<MilkCollection> arrayList) {
        this.context = context;
        arrayMilk = arrayList;
        // Logs the whole list at debug level under the PaymentDetails tag each time an adapter is
        // built.
        Log.d("PaymentDetails","hash map :"+arrayList);
    }

    @Override
    public PaymentDeatailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pouring_collection_details, parent, false);
        return new PaymentDeatailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentDeatailsAdapter.ViewHolder holder, final int position) {
        MilkCollection model = arrayMilk.get(position);

        // When isQualityAuto reads "false", in any letter case, CLR, fat and SNF turn red; any
        // other value makes them green. Both branches set all three colors, because recycled rows
        // keep their old ones.
        if(model.getIsQualityAuto().equalsIgnoreCase("false")) {

            holder.tvClr.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tvFat.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tvSnf.setTextColor(ContextCompat.getColor(context, R.color.red));

        }
        else {
            holder.tvClr.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.tvFat.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.tvSnf.setTextColor(ContextCompat.getColor(context, R.color.green));


        }

        // Quantity follows its own flag, isQuantityAuto, on the same rule, so quantity and quality
        // can differ in color on one row.
        if(model.getIsQuantityAuto().equalsIgnoreCase("false")) {

            holder.tvQty.setTextColor(ContextCompat.getColor(context, R.color.red));

        }
        else {
            holder.tvQty.setTextColor(ContextCompat.getColor(context, R.color.green));


        }

        try {

            // Only the first character of the shift code is kept. It appears in brackets after the
            // date, so a code starting with E shows as "(E)".
            String shift=model.getShiftCode().substring(0, 1);
            // shown as dd-MM(shift) taken from the yyyy-MM-dd collection date
            holder.tvDate.setText(String.valueOf(model.getCollectionDate()).substring(8, 10) + "-" + String.valueOf(model.getCollectionDate()).substring(5, 7)+"("+shift+")");
            // Numbers are turned into text by concatenating them with an empty string, so they
            // show as Java prints them, without fixed decimals.
            holder.tvClr.setText(""  + model.getClr());
            holder.tvFat.setText(""  + model.getFat());
            holder.tvSnf.setText(""  + model.getSnf());
            holder.tvType.setText(model.getAnimalTypeName());
            // Rate and amount each come after the txt_rupee string and a space.
            holder.tvAmount.setText(context.getString(R.string.txt_rupee)+" "+model.getAmount());
            holder.tvQty.setText(""+model.getQuantity());
            holder.tvSerial.setText(model.getSampleNo());
            holder.tvrate.setText(context.getString(R.string.txt_rupee)+" "+model.getRate());
        }catch (Exception e)
        {

        }

        setAnimation(holder.itemView, position);

    }

    /**
     * Animates a row only when its position is past every position animated before, so scrolling
     * back does not animate again.
     */
    private void setAnimation(View itemView, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            itemView.startAnimation(animation);
            lastPosition = i;
        }

    }

    @Override
    public int getItemCount() {
        return arrayMilk.size();
    }

    /**
     * Finds every row view by id once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        CardView cardView;
        TextView tvDate, tvClr, tvFat, tvSnf, tvType, tvAmount, tvQty, tvSerial,tvrate;
        ImageView icCtype;

        public ViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.adapter_mornning_collectio_card_view);


            tvDate = (TextView) itemView.findViewById(R.id.adapter_collec_date);
            tvClr = (TextView) itemView.findViewById(R.id.adapter_collec_clr);
            tvFat = (TextView) itemView.findViewById(R.id.adapter_collec_fat);
            tvSnf = (TextView) itemView.findViewById(R.id.adapter_collec_snf);
            tvType = (TextView) itemView.findViewById(R.id.adapter_collec_type);
            tvAmount = (TextView) itemView.findViewById(R.id.adapter_collec_amount);
            tvQty = (TextView) itemView.findViewById(R.id.adapter_collec_qty);
            tvSerial = (TextView) itemView.findViewById(R.id.adapter_collec_sample);
            tvrate=(TextView)itemView.findViewById(R.id.adapter_collec_rate);
            icCtype=(ImageView)itemView.findViewById(R.id.adapter_collec_iv_c_type);

        }



    }

}
