/*
 * Shows one card per product sale, each with its invoice number, date, payment type, total paid
 * and installment plan, plus two nested lists. On every bind it queries the local DAOs by the
 * card's invoice number: every transaction of that invoice feeds the total and the deduction list,
 * while only the installments whose deduction date falls in the range held by ProductSalePager
 * feed the installment list. The nested lists use ProductsDeductionDetailAdapter and
 * NextInstallmentAdapter, and each is built anew for every bind. The query results are stored in
 * adapter fields, so those fields always hold the data of the card bound most recently.
 */
package coop.amcs.member.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coop.amcs.member.R;
import coop.amcs.member.dao.transactions.Productsaleinstallation.ProductSaleInstallationDaoImpl;
import coop.amcs.member.dao.transactions.productsaletransaction.ProductSaleTransactionDaoImpl;
import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;
import coop.amcs.member.model.productsale.ProductSaleToMember;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;
import coop.amcs.member.viewpager.ProductSalePager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PagerProductSaleDetailAdapter extends RecyclerView.Adapter<PagerProductSaleDetailAdapter.ViewHolder> {
    List<ProductSaleToMember> productSaleToMemberList;
    /**
     * Replaced on every bind by the transactions of the card being bound, so the list passed to
     * the constructor only lasts until the first bind.
     */
    List<ProductSaleToMemberTransaction>productTransaction;
    /**
     * Filled on every bind with that card's installments in the date range, newest deduction date
     * first.
     */
    List<ProductSaleMemberInstallment> productInstallment;

    int lastPosition = -1;
    Activity context;

    /**
     * A field, so it persists across binds. onBindViewHolder clears it before choosing a label,
     * which keeps a row with an unknown mode from showing the previous row's label.
     */
    private String paymentType;
    public PagerProductSaleDetailAdapter(List<ProductSaleToMember>list,List<ProductSaleToMemberTransaction>producttransaction, Activity context){
        this.productSaleToMemberList =list;
         this.productTransaction=producttransaction;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_sale_pager_details, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("ResourceAsColor")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProductSaleToMember model = productSaleToMemberList.get(position);


            ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
            // Matches every transaction of the invoice with no date limit, so the total covers the
            // whole sale and not just the chosen range.
            String qrtTransaction = "invoice_no = '" +model.getInvoiceNo() + "'";
            // Adds an inclusive deduction_date range using the from and to dates held in static
            // fields of ProductSalePager. Those must be set before cards bind, because their
            // current values are read on each bind.
            String qrtTransaction1 = "invoice_no = '" +model.getInvoiceNo() + "' AND deduction_date >='"+ProductSalePager.productSaleFromDate+"' AND deduction_date <='"+ProductSalePager.productSaleTodate+"'";

        Log.e("date qry",qrtTransaction1);
        productTransaction = productSaleTransactionDao.fetchAll(ProductSaleToMemberTransaction.class,qrtTransaction );

       ProductSaleInstallationDaoImpl productSaleInstallationDao=new ProductSaleInstallationDaoImpl();
        // Installments come back sorted with the latest deduction date first, and that is the
        // order the nested list shows.
        productInstallment=productSaleInstallationDao.fetchAll(ProductSaleMemberInstallment.class,qrtTransaction1,"deduction_date desc");

        try   {
            Double totalAmount=0.0;
            // Sums each transaction amount; with no transactions the total stays 0.0.
            for ( ProductSaleToMemberTransaction transaction : productTransaction ) {

                totalAmount = totalAmount +transaction.getAmount();
            }


            // Two fixed decimals and no grouping: for example, 100.25 plus 50 gives "150.25", and
            // an empty sum gives "0.00".
            NumberFormat myformatter = new DecimalFormat("##0.00");
            String result = myformatter.format(totalAmount);


            holder.txtTotalAmount.setText(context.getString(R.string.txt_rupee)+" "+result);
            holder.txtDate.setText(getStringFormatted(model.getDate()));

            holder.txtInvoiceNo.setText(model.getInvoiceNo());
            // Payment mode 0 is cash, 1 credit and 2 both; any other mode shows no label.
            paymentType = "";
            if(productSaleToMemberList.get(position).getPaymentMode() == 0) {
                paymentType = context.getString(R.string.txtPaymentCash);
             }
            else if(productSaleToMemberList.get(position).getPaymentMode() == 1) {
                 paymentType = context.getString(R.string.txtPaymentCredit);

            }
             else  if(productSaleToMemberList.get(position).getPaymentMode() == 2) {
                paymentType = context.getString(R.string.txtPaymentBoth);

            }

        holder.paymentType.setText(paymentType);
                 // Zero installments hides the installment block. Otherwise the block is made
                 // visible again explicitly, because a recycled card may have had it hidden.
                 if(model.getNoOfInstallments()==0)
                 {
                  holder.llInstallment.setVisibility(View.GONE);
                 }
                 else
                 {
                     holder.llInstallment.setVisibility(View.VISIBLE);
                     holder.txtInstallment.setText(""+model.getNoOfInstallments());

                     // The deduction start date is shown day first through the same conversion
                     // used for the sale date.
                     holder.txtInstallmentDate.setText(getStringFormatted( model.getDeductionStartDate()));
                 }

                // Both the list and the empty message get their visibility set in each branch, so
                // a recycled card never shows both or neither.
                if(productTransaction.size()>0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    holder.productList.setLayoutManager(linearLayoutManager);
                    // A new layout manager and adapter are attached on each bind, so the nested
                    // list always shows this card's transactions.
                    ProductsDeductionDetailAdapter deductionAdapter = new ProductsDeductionDetailAdapter(productTransaction, context);
                    holder.productList.setItemAnimator(new DefaultItemAnimator());
                    holder.productList.setAdapter(deductionAdapter);
                    holder.txtNomsg.setVisibility(View.GONE);
                    holder.productList.setVisibility(View.VISIBLE);
                }
                else{
                    holder.txtNomsg.setVisibility(View.VISIBLE);
                    holder.productList.setVisibility(View.GONE);

                }

            if(productInstallment.size()>0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                holder.installmentList.setLayoutManager(linearLayoutManager);
                // Installment rows get their own adapter, which formats dates and marks each row
                // paid or pending.
                NextInstallmentAdapter installmentAdapter = new NextInstallmentAdapter(productInstallment, context);
                holder.installmentList.setItemAnimator(new DefaultItemAnimator());
                holder.installmentList.setAdapter(installmentAdapter);
                holder.txtNomsgInstallment.setVisibility(View.GONE);
                holder.installmentList.setVisibility(View.VISIBLE);
            }
            else{
                // The empty message text is set here, while the deduction list's empty message
                // keeps its layout text.
                holder.txtNomsgInstallment.setText(context.getResources().getString(R.string.noinstllament));
                holder.txtNomsgInstallment.setVisibility(View.VISIBLE);
                holder.installmentList.setVisibility(View.GONE);

            }

        }catch (Exception e)
        {

        }

    }
 /**
  * Turns a hyphenated year-first date into yyyy/MM/dd for Date(String), then prints it day first
  * as dd-MM-yyyy.
  */
 public String getStringFormatted(String datestring)
 {
     String PROMO_DATE_FORMAT = "dd-MM-yyyy";
     SimpleDateFormat sdf = new SimpleDateFormat(PROMO_DATE_FORMAT, Locale.getDefault());
   return sdf.format(new Date(datestring.replaceAll("-","/")));
 }

/**
 * Parses a date the same way as getStringFormatted but prints it year first as yyyy-MM-dd, so a
 * date with hyphens comes back in the same order.
 */
public String getStringFormatted1(String datestring)
 {
     String PROMO_DATE_FORMAT = "yyyy-MM-dd";
     SimpleDateFormat sdf = new SimpleDateFormat(PROMO_DATE_FORMAT, Locale.getDefault());
     return sdf.format(new Date(datestring.replaceAll("-","/")));
 }
    /**
     * Animates a card only when its position is past the highest one already animated, starting
     * from -1.
     */
    private void setAnimation(View itemView, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            itemView.startAnimation(animation);
            lastPosition = i;
        }
    }

    /**
     * Fades for the next activity change. overridePendingTransition applies only when called just
     * after startActivity or finish.
     */
    private void animationSlide(Activity a) {
        a.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    /**
     * Hides the bar, makes the dialog window touchable again and restores full opacity, printing
     * any exception raised.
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
        // One card per sale in the list.
        return productSaleToMemberList.size();
    }


    /**
     * Caches the card's text fields, the two nested lists and the installment block, found once
     * per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        TextView txtDate,txtNomsg,txtNomsgInstallment,txtTotalAmount,txtInstallment,txtInstallmentDate,txtInvoiceNo;
        RecyclerView productList,installmentList;
        LinearLayout llInstallment;
        TextView paymentType;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDate= (TextView) itemView.findViewById(R.id.date);
            txtNomsg= (TextView) itemView.findViewById(R.id.txtNomsg);

             txtNomsgInstallment= (TextView) itemView.findViewById(R.id.txtNomsgInstallment);
            txtTotalAmount= (TextView) itemView.findViewById(R.id.txtTotalAmount);
            txtInstallment= (TextView) itemView.findViewById(R.id.txtTotalInstallment);
            txtInstallmentDate= (TextView) itemView.findViewById(R.id.txtTotalInstallmentDate);
            txtInvoiceNo= (TextView) itemView.findViewById(R.id.invoiceNo);
            productList=(RecyclerView)itemView.findViewById(R.id.productList);
            installmentList=(RecyclerView)itemView.findViewById(R.id.nextInstallmentList);
            llInstallment=(LinearLayout)itemView.findViewById(R.id.llInstallment);
            paymentType=(TextView)itemView.findViewById(R.id.txtPaymentType);

        }


        @Override
        public void onClick(View view) {
        }
    }
}
