/*
 * Binds one row per member product sale: invoice number, sale date, payment mode label,
 * installment summary, a total summed from the sale's transactions, and two nested lists. On each
 * bind, onBindViewHolder queries two DAOs by the row's invoice number and stores the results in
 * the shared productTransaction and productInstallment fields. It then hands those lists to
 * ProductsDeductionDetailAdapter and NextInstallmentAdapter, one of each per row.
 * getStringFormatted rewrites stored date strings as dd-MM-yyyy for display.
 */
package coop.amcs.member.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductSaleDetailAdapter extends RecyclerView.Adapter<ProductSaleDetailAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtDate, txtTotalAmount, txtInstallment, txtInstallmentDate, txtInvoiceNo, txtNomsg, txtNomsgInstallment;
        TextView paymentType;
        RecyclerView productList, installmentList;
        LinearLayout llInstallment;


        /**
         * Resolves every child view once per inflated row, so rebinding a recycled holder only
         * changes text and visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.date);
            txtNomsg = itemView.findViewById(R.id.txtNomsg);
            txtNomsgInstallment = itemView.findViewById(R.id.txtNomsgInstallment);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            txtInstallment = itemView.findViewById(R.id.txtTotalInstallment);
            txtInstallmentDate = itemView.findViewById(R.id.txtTotalInstallmentDate);
            txtInvoiceNo = itemView.findViewById(R.id.invoiceNo);
            productList = itemView.findViewById(R.id.productList);
            installmentList = itemView.findViewById(R.id.nextInstallmentList);
            llInstallment = itemView.findViewById(R.id.llInstallment);
            paymentType = itemView.findViewById(R.id.txtPaymentType);
        }

        @Override
        public void onClick(View view) {

        }


    }

    /**
     * One entry per outer row; getItemCount reads its size, so it must not be null.
     */
    List<ProductSaleToMember> productSaleToMemberList;
    /**
     * Starts as the constructor argument but is replaced by a fresh query on every bind, so it
     * holds the transactions of the row bound most recently.
     */
    List<ProductSaleToMemberTransaction> productTransaction;
    /**
     * Not set by the constructor; it is first filled when a row is bound.
     */
    List<ProductSaleMemberInstallment> productInstallment;

    /**
     * Starts at -1 so that position 0 already counts as further than any row animated so far.
     */
    int lastPosition = -1;
    /**
     * Cleared to an empty string on each bind so a label from a previously bound row is not
     * reused.
     */
    private String paymentType;
    Activity context;

    public ProductSaleDetailAdapter(List<ProductSaleToMember> productSaleToMemberList, List<ProductSaleToMemberTransaction> productSaleToMemberTransactions, Activity context) {
        this.productSaleToMemberList = productSaleToMemberList;
        this.productTransaction = productSaleToMemberTransactions;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_sale_details, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductSaleToMember model = productSaleToMemberList.get(position);
        // A new DAO is built on every bind, so each call runs a fresh query rather than reading a
        // cache.
        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
        // escape single quotes so the invoice number cannot break out of the SQL literal
        String invoiceNo = model.getInvoiceNo() == null ? null : model.getInvoiceNo().replace("'", "''");
        // The same where clause filters both the transaction and the installment queries by
        // invoice number.
        String qrtTransaction = "invoice_no = '" + invoiceNo + "'";
        productTransaction = productSaleTransactionDao.fetchAll(ProductSaleToMemberTransaction.class, qrtTransaction);

        ProductSaleInstallationDaoImpl productSaleInstallationDao = new ProductSaleInstallationDaoImpl();
        // Sorted with the latest deduction_date first, so the nested installment list shows the
        // newest deduction at the top.
        productInstallment = productSaleInstallationDao.fetchAll(ProductSaleMemberInstallment.class, qrtTransaction, "deduction_date desc");

        try {
            // Sums every transaction amount for the invoice; with no transactions the total stays
            // 0.0.
            Double totalAmount = 0.0;
            for (ProductSaleToMemberTransaction transaction : productTransaction) {
                totalAmount = totalAmount + transaction.getAmount();
            }

            // Forces two decimals and at least one integer digit, for example 120.5 plus 79.5
            // gives 200.00 and a lone 0.5 gives 0.50.
            NumberFormat myformatter = new DecimalFormat("##0.00");
            String result = myformatter.format(totalAmount);

            holder.txtTotalAmount.setText(context.getString(R.string.txt_rupee) + " " + result);
            // getStringFormatted throws on a null or unparseable date, which ends the try block
            // and skips every later update for this row.
            holder.txtDate.setText(getStringFormatted(model.getDate()));
            holder.txtInvoiceNo.setText(model.getInvoiceNo());

            // Payment mode codes: 0 is cash, 1 is credit, 2 is both; any other shows no label.
            paymentType = "";
            if (productSaleToMemberList.get(position).getPaymentMode() == 0) {
                paymentType = context.getString(R.string.txtPaymentCash);
            } else if (productSaleToMemberList.get(position).getPaymentMode() == 1) {
                paymentType = context.getString(R.string.txtPaymentCredit);
            } else if (productSaleToMemberList.get(position).getPaymentMode() == 2) {
                paymentType = context.getString(R.string.txtPaymentBoth);
            }
            holder.paymentType.setText(paymentType);

            // A sale with no installments hides the whole installment block instead of showing a
            // count of 0.
            if (model.getNoOfInstallments() == 0) {
                holder.llInstallment.setVisibility(View.GONE);
            } else {
                holder.llInstallment.setVisibility(View.VISIBLE);
                // Prefixing with an empty string turns the count into text; passing a bare int to
                // setText would be read as a string resource id.
                holder.txtInstallment.setText("" + model.getNoOfInstallments());
                holder.txtInstallmentDate.setText(getStringFormatted(model.getDeductionStartDate()));
            }

            // Each row gets its own layout manager and adapter because a RecyclerView's layout
            // manager cannot be shared between lists.
            if (productTransaction.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                holder.productList.setLayoutManager(linearLayoutManager);

                ProductsDeductionDetailAdapter deductionAdapter = new ProductsDeductionDetailAdapter(productTransaction, context);
                holder.productList.setItemAnimator(new DefaultItemAnimator());
                holder.productList.setAdapter(deductionAdapter);
                holder.txtNomsg.setVisibility(View.GONE);
                holder.productList.setVisibility(View.VISIBLE);
            } else {
                holder.txtNomsg.setVisibility(View.VISIBLE);
                holder.productList.setVisibility(View.GONE);
            }

            // Same pattern as the product list: a non-empty result shows the nested list and hides
            // the empty-state text, otherwise the reverse.
            if (productInstallment.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                holder.installmentList.setLayoutManager(linearLayoutManager);

                NextInstallmentAdapter installmentAdapter = new NextInstallmentAdapter(productInstallment, context);
                holder.installmentList.setItemAnimator(new DefaultItemAnimator());
                holder.installmentList.setAdapter(installmentAdapter);
                holder.txtNomsgInstallment.setVisibility(View.GONE);
                holder.installmentList.setVisibility(View.VISIBLE);
            } else {
                holder.txtNomsgInstallment.setVisibility(View.VISIBLE);
                holder.installmentList.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Replaces dashes with slashes and hands the string to the legacy java.util.Date(String)
     * parser, then prints it as dd-MM-yyyy in the default locale. A null input throws
     * NullPointerException and text that parser rejects throws IllegalArgumentException.
     */
    public String getStringFormatted(String datestring) {
        String format = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(datestring.replaceAll("-", "/")));
    }

    /**
     * Plays the bottom_up animation only when a row's position is beyond the furthest one animated
     * so far, so rows scrolled back into view do not animate again.
     */
    private void setAnimation(View itemView, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Applies a fade-in/fade-out pair to the given activity's next transition.
     */
    private void animationSlide(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }


    /**
     * Hides the progress bar, clears FLAG_NOT_TOUCHABLE so the dialog window takes touches again,
     * and restores full opacity. Any exception, such as a dialog with no window, is printed and
     * the remaining steps are skipped.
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

    /**
     * The outer row count comes from the sale list only; the transaction and installment lists
     * only size the nested views.
     */
    @Override
    public int getItemCount() {
        return productSaleToMemberList.size();
    }
}
