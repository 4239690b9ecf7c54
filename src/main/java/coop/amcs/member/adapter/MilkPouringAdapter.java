/*
 * Shows milk collection entries as rows with date and shift, CLR, fat, SNF, animal type, quantity,
 * sample number, rate and amount. While binding, the quality values are coloured red or green from
 * the quality flag and the quantity from the quantity flag. Then the texts are filled inside a try
 * whose fallback sets the amount to zero. As in the other adapters, lastPosition limits the
 * slide-up animation to rows further down than any animated before.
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MilkPouringAdapter extends RecyclerView.Adapter<MilkPouringAdapter.ViewHolder> {
    List<MilkCollection> arrayMilk;
    /**
     * Starts at -1 so the first bound row animates. It then holds the highest animated position.
     */
    int lastPosition = -1;
    Context context;
    ArrayList<HashMap<String, String>> arrayList;

    /**
     * The list is stored by reference and also written to the debug log.
     */
    public MilkPouringAdapter(Context context, List<MilkCollection> arrayMilk) {
        this.context = context;

        this.arrayMilk = arrayMilk;
        Log.d("jai", "hash map :" + arrayMilk);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pouring_collection_details, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The colours are set before and outside the try. Both flag getters must return non-null text,
     * or binding throws.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        MilkCollection milkCollection = arrayMilk.get(position);


        // Only "false", in any letter case, gives red; every other value gives green. The same
        // rule applies to the quantity flag below.
        if (milkCollection.getIsQualityAuto().equalsIgnoreCase("false")) {
            holder.tvClr.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tvFat.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tvSnf.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.tvClr.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.tvFat.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.tvSnf.setTextColor(ContextCompat.getColor(context, R.color.green));

        }

        if (milkCollection.getIsQuantityAuto().equalsIgnoreCase("false")) {
            holder.tvQty.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.tvQty.setTextColor(ContextCompat.getColor(context, R.color.green));
        }

        try {
            // Only the first character of the shift code is shown, in brackets after the date.
            String shift = milkCollection.getShiftCode().substring(0, 1);
            // The collection date is taken as text. Characters 8 to 9 and 5 to 6 give day and
            // month for text in yyyy-MM-dd form, so the date shows as dd-MM followed by the shift
            // letter. Text shorter than 10 characters throws and jumps to the outer catch.
            holder.tvDate.setText(String.valueOf(milkCollection.getCollectionDate()).substring(8, 10) + "-" + String.valueOf(milkCollection.getCollectionDate()).substring(5, 7) + "(" + shift + ")");

            holder.tvClr.setText("" + milkCollection.getClr());
            holder.tvFat.setText("" + milkCollection.getFat());
            holder.tvSnf.setText("" + milkCollection.getSnf());
            holder.tvType.setText(milkCollection.getAnimalTypeName());
            // Two fixed decimals, so an amount of 245.5 shows "245.50".
            NumberFormat myformatter = new DecimalFormat("##0.00");
            try {
                holder.tvAmount.setText(" " + context.getString(R.string.txt_rupee) + " " + myformatter.format(milkCollection.getAmount()));
            } catch (IllegalStateException e) {
                holder.tvAmount.setText(context.getString(R.string.txt_rupee) + milkCollection.getAmount());
                e.printStackTrace();
            }
            holder.tvQty.setText("" + milkCollection.getQuantity());
            holder.tvSerial.setText("" + milkCollection.getSampleNo());
            holder.tvrate.setText(context.getString(R.string.txt_rupee) + " " + milkCollection.getRate());
        } catch (Exception e) {
            // Any failure while filling the texts shows the amount as rupee 0.00. Views not yet
            // set keep the text of the row this holder last showed.
            holder.tvAmount.setText(context.getString(R.string.txt_rupee) + " " + "0.00");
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
     * The row count is the size of the collection list given to the constructor.
     */
    @Override
    public int getItemCount() {
        return arrayMilk.size();
    }


    /**
     * Holds the row's views, looked up once when the row is inflated. Each cast must match the
     * view type in the layout, or creating the row throws ClassCastException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView tvDate, tvClr, tvFat, tvSnf, tvType, tvAmount, tvQty, tvSerial, tvrate;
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

            tvrate = (TextView) itemView.findViewById(R.id.adapter_collec_rate);

            icCtype = (ImageView) itemView.findViewById(R.id.adapter_collec_iv_c_type);
        }


    }
}
