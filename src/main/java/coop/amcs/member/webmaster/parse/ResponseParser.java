/*
 * Routes web-service responses by service path and writes their data on the device. Single-object
 * responses (verification, initialization, register) are copied into shared preferences through
 * SharedPrefUtil. List responses (billing, collection, local sale, product sale, coupon) are
 * converted into model objects with Jackson's ObjectMapper and stored through DAO classes, mostly
 * by first deleting the stored rows they overlap and then inserting. Several list handlers build
 * their delete ranges from static date fields in HomeFragment, LocaleSalePager and
 * ProductSalePager, so those fields must be set before the response is parsed. On a failed
 * response the error message, minus its first and last characters, is either saved as a preference
 * or shown in a dialog.
 */
package coop.amcs.member.webmaster.parse;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import coop.amcs.member.R;
import coop.amcs.member.dao.billing.BillingProcessDaoImpl;
import coop.amcs.member.dao.coupon.CouponDaoImp;
import coop.amcs.member.dao.global.ShiftDao;
import coop.amcs.member.dao.global.ShiftDaoImpl;
import coop.amcs.member.dao.localsale.LocalSaleDaoImpl;
import coop.amcs.member.dao.milkcollection.MilkCollectionDaoImpl;
import coop.amcs.member.dao.transactions.ProductSaleDaoImpl;
import coop.amcs.member.dao.transactions.Productsaleinstallation.ProductSaleInstallationDaoImpl;
import coop.amcs.member.dao.transactions.productsaletransaction.ProductSaleTransactionDaoImpl;
import coop.amcs.member.fragment.HomeFragment;
import coop.amcs.member.model.billing.Billing;
import coop.amcs.member.model.coupon.Coupon;
import coop.amcs.member.model.global.Shift;
import coop.amcs.member.model.initialization.Initialization;
import coop.amcs.member.model.milkcollection.MilkCollection;
import coop.amcs.member.model.productsale.ProductSaleMemberInstallment;
import coop.amcs.member.model.productsale.ProductSaleToMember;
import coop.amcs.member.model.productsale.ProductSaleToMemberTransaction;
import coop.amcs.member.model.transactions.LocaleMilkSale;
import coop.amcs.member.model.verification.Verification;
import coop.amcs.member.util.AuthenticationUtil;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;
import coop.amcs.member.viewpager.LocaleSalePager;
import coop.amcs.member.viewpager.ProductSalePager;
import coop.amcs.member.webmaster.HttpResponse;
import coop.amcs.member.webmaster.HttpResponseList;
import coop.amcs.member.webmaster.util.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * Helper to parse web service responses by service path and store their data
 */

public class ResponseParser {

    /**
     * For parse a single object response
     *
     * @return false if the service path is not handled here
     */
    public static boolean parseResponse(HttpResponse response, String pathId, Context mContext) throws JsonParseException {
        // Starts true and is cleared only in the default branch, so the caller learns whether this
        // path was recognised.
        boolean isHandled = true;
        Map<String, Object> responseData;
        switch (pathId) {
            case "member/verification":
                // Data counts as present only when the map is non-null and non-empty. Otherwise
                // the error branch assumes getError() is non-null and its message has at least two
                // characters; substring(1, length - 1) drops the first and last, e.g. "[Invalid
                // member]" is stored as "Invalid member", while a shorter message makes substring
                // throw.
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    // Verification supplies the server URL and the member and identity codes that
                    // later requests rely on.
                    setupUnionUrl(responseData, mContext);
                } else {
                    SharedPrefUtil.setStringPreference(mContext, ConstantUtil.RESPONSEERROR, response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1));
                }
                break;
            case "member/initialization":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    setIntilizeData(responseData, mContext);
                } else {
                    SharedPrefUtil.setStringPreference(mContext, ConstantUtil.RESPONSEERROR, response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1));
                }
                break;
            case "member/register":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    // The map must hold a "token" entry, otherwise toString() on the missing value
                    // throws a NullPointerException.
                    SharedPrefUtil.setStringPreference(mContext, ConstantUtil.HASHKEY, responseData.get("token").toString());
                } else {
                    SharedPrefUtil.setStringPreference(mContext, ConstantUtil.RESPONSEERROR, response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1));
                }
                break;
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    /**
     * Converts the initialization map into an Initialization model and copies each of its getters
     * into a string preference, one key per field.
     */
    private static void setIntilizeData(Map<String, Object> responseData, Context mContext) {

        if (responseData != null) {
            Log.d("ParseLog", "union url set varification :" + responseData);
            // The initialized flag is written before the conversion, so it is already "1" even if
            // convertValue below throws.
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.ISINITILIZE, "1");
            ObjectMapper objectMapper = new ObjectMapper();
            Initialization initialization = objectMapper.convertValue(responseData, Initialization.class);
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.MEMBER_NAME, initialization.getMemberName());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.BIRTHDATE, initialization.getBirthDate());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.EMAIL, initialization.getEmail());
            // MEMBER_ID and DCS_CODE are also written by setupUnionUrl; whichever response is
            // parsed later decides the stored values.
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.MEMBER_ID, initialization.getMemberCode());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.ADDRESS, initialization.getAddress());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.DCS_CODE, initialization.getDcsCode());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.UNION_CODE, initialization.getUnionCode());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.VILLAGE_CODE, initialization.getVillageCode());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.MEMBER_TYPE, initialization.getMemberTypeCode());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.DCS_NAME, initialization.getDcsName());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.MEMBER_IMAGE, initialization.getMemberImg());

            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.DCS_LOCAL, initialization.getDcsLocal());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.MEMBER_LOCAL, initialization.getMemberLocal());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.LANGUAGE_CODE, initialization.getLanguageCode());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.LANGUAGE_NAME, initialization.getLanguageName());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.SHARE_VALUE, initialization.getShareValue());

            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.REMAINING_CREDIT, initialization.getRemainingCredit());
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.REMAINING_POURING_VALUE, initialization.getRemainingPouringValue());
            // The remaining coupon balance is stored under COUPON_VALUE, the key the coupon
            // screens read as the balance.
            SharedPrefUtil.setStringPreference(mContext, ConstantUtil.COUPON_VALUE, initialization.getRemainingCouponBalance());
        }

    }

    /**
     * Replaces stored milk collections in the range set on HomeFragment with the received rows.
     * The two static dates are first normalised so month and day have two digits.
     */
    private static void insertCollectionData(List<Map<String, Object>> responseData) {

        MilkCollectionDaoImpl collectionDao = new MilkCollectionDaoImpl();
        // Both static dates must be non-null and split into at least three parts on "-", or this
        // throws before anything is deleted.
        String[] strStarDate = HomeFragment.pourngFromDate.split("-");
        String[] strToDate = HomeFragment.pouringTodate.split("-");
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilderTo = new StringBuilder();

        // zero-pad month and day of both dates
        stringBuilder.append(strStarDate[0] + "-");
        // The year part is copied unchanged; only month and day are padded, e.g. parts "Y", "3",
        // "7" become "Y-03-07".
        if (strStarDate[1].toString().length() == 1) {
            stringBuilder.append("0" + strStarDate[1] + "-");
        } else {
            stringBuilder.append(strStarDate[1] + "-");
        }

        if (strStarDate[2].toString().length() == 1) {
            stringBuilder.append("0" + strStarDate[2]);
        } else {
            stringBuilder.append(strStarDate[2]);
        }

        stringBuilderTo.append(strToDate[0] + "-");

        if (strToDate[1].toString().length() == 1) {
            stringBuilderTo.append("0" + strToDate[1] + "-");
        } else {
            stringBuilderTo.append(strToDate[1] + "-");
        }

        if (strToDate[2].toString().length() == 1) {
            stringBuilderTo.append("0" + strToDate[2]);
        } else {
            stringBuilderTo.append(strToDate[2]);
        }

        // An empty or null list deletes nothing, so stored rows stay as they were.
        if (responseData != null && responseData.size() > 0) {
            // The range runs from 06:00 on the start date to 16:00 on the end date. The padding
            // keeps both bounds in the same fixed-width form as the stored timestamps, so a text
            // comparison orders them by date.
            String qry = "collection_date BETWEEN " + DatabaseUtils.sqlEscapeString(stringBuilder + " 06:00:00.000000") + " AND " + DatabaseUtils.sqlEscapeString(stringBuilderTo + " 16:00:00.000000");
            collectionDao.delete(qry, qry);
            for (Map<String, Object> map : responseData) {
                ObjectMapper mapper = new ObjectMapper();
                MilkCollection collection = mapper.convertValue(map, MilkCollection.class);

                // The try covers only the fill-in and insert, so one failed insert is logged and
                // the loop goes on. A failure in convertValue above is not caught and stops the
                // remaining rows.
                try {
                    // The readings are stored as the response carried them. Missing audit fields
                    // are stored as empty strings instead of null.
                    if (collection.getUpdatedAt() == null) {
                        collection.setUpdatedAt("");
                    }
                    if (collection.getUpdatedBy() == null) {
                        collection.setUpdatedBy("");
                    }
                    collectionDao.insert(collection);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces stored bills whose from and to dates both equal those of a received bill, then
     * inserts every received bill. All deletions finish before any insert, so a newly inserted
     * bill can never match a later delete.
     */
    private static void insertBilllingData(List<Map<String, Object>> responseData) {

        BillingProcessDaoImpl billingProcessDao = new BillingProcessDaoImpl();
        // The stored list is read once. Each received bill is compared against this snapshot, and
        // both dates of every stored bill must be non-null for equals to work.
        List<Billing> listBilling = billingProcessDao.fetchAll();

        // remove stored bills with the same period as a received one
        for (Map<String, Object> map : responseData) {
            ObjectMapper mapper = new ObjectMapper();
            Billing billing = mapper.convertValue(map, Billing.class);

            for (Billing bilingOld : listBilling) {

                if (bilingOld.getFromDate().equals(billing.getFromDate()) && bilingOld.getToDate().equals(billing.getToDate())) {
                    // The delete matches with LIKE and % wildcards on both sides, so it removes
                    // every row whose dates contain these strings, not only exact matches.
                    String qry = "from_date LIKE " + DatabaseUtils.sqlEscapeString("%" + bilingOld.getFromDate() + "%") + " AND to_date LIKE " + DatabaseUtils.sqlEscapeString("%" + bilingOld.getToDate() + "%");
                    billingProcessDao.delete(qry, qry);
                }
            }

        }

        billingProcessDao.fetchAll();

        // Each map is converted a second time here because the first pass kept no converted
        // objects.
        for (Map<String, Object> map : responseData) {
            ObjectMapper mapper = new ObjectMapper();
            Billing billing = mapper.convertValue(map, Billing.class);
            billingProcessDao.insert(billing);
        }
    }

    /**
     * Converts the verification map and stores the server URL, the member code, an active flag of
     * "1", and the identity code under DCS_CODE.
     */
    private static void setupUnionUrl(Map<String, Object> responseData, Context context) {

        ObjectMapper mapper = new ObjectMapper();
        Verification verification = mapper.convertValue(responseData, Verification.class);

        SharedPrefUtil.setStringPreference(context, ConstantUtil.UNIONURL, verification.getUrl());
        SharedPrefUtil.setStringPreference(context, ConstantUtil.MEMBER_ID, verification.getMemberCode());
        SharedPrefUtil.setStringPreference(context, ConstantUtil.IS_USER_ACTIVE, "1");
        SharedPrefUtil.setStringPreference(context, ConstantUtil.DCS_CODE, verification.getIdentityCode());

    }

    /**
     * List counterpart of the single-object overload. Each recognised path stores its rows through
     * a DAO, and a missing or empty list opens an authentication dialog with the trimmed server
     * error.
     */
    public static boolean parseResponse(HttpResponseList response, String pathId, Context mContext) throws JsonParseException {
        boolean isHandled = true;
        List<Map<String, Object>> responseData;
        JsonUtil<Shift> jsonUtil;
        switch (pathId) {
            // Recognised for list responses but ignored; it still counts as handled.
            case "member/verification":
                break;
            case "billing/billing-data":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    insertBilllingData(responseData);
                } else {
                    // The same substring rule as the single-object overload applies, and the
                    // dialog title comes from the txt_server_error string resource.
                    AuthenticationUtil.authenticationDialog(response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1), mContext.getString(R.string.txt_server_error), mContext);
                }

                break;
            case "collection/collection-data":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    insertCollectionData(responseData);
                } else {
                    AuthenticationUtil.authenticationDialog(response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1), mContext.getString(R.string.txt_server_error), mContext);
                }

                break;
            case "collection/collection-datewise":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    insertCollectiondatewise(responseData);
                } else {
                    AuthenticationUtil.authenticationDialog(response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1), mContext.getString(R.string.txt_server_error), mContext);
                }

                break;
            case "local-milk-sale/local-sale-data":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    insertLocalSale(responseData);
                } else {
                    AuthenticationUtil.authenticationDialog(response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1), mContext.getString(R.string.txt_server_error), mContext);
                }

                break;
            case "product-sale-to-member/member-sale-data":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    insertProductSaleData(responseData);
                } else {
                    AuthenticationUtil.authenticationDialog(response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1), mContext.getString(R.string.txt_server_error), mContext);
                }

                break;
            case "coupon-balance/coupon-balance":
                if (response.getData() != null && response.getData().size() > 0) {
                    responseData = response.getData();
                    insertCoupnDetails(responseData);
                } else {
                    AuthenticationUtil.authenticationDialog(response.getError().getMessage().toString().substring(1, response.getError().getMessage().toString().length() - 1), mContext.getString(R.string.txt_server_error), mContext);
                }

                break;
            default:
                // Any unrecognised path has its data parsed as Shift records and inserted into the
                // shift table before the method returns false.
                jsonUtil = new JsonUtil<Shift>();
                List<Shift> listShift = jsonUtil.parseListKeyValuePair(response.getData(), Shift.class);

                ShiftDao shiftDao = new ShiftDaoImpl();

                for (Shift shift : listShift) {
                    shiftDao.insert(shift);
                }

                Log.d("Shift", "" + listShift.size());

                // Reported as not handled even though the shifts have already been stored.
                isHandled = false;
                break;
        }
        return isHandled;
    }

    /**
     * Stored rows with a received collection date are deleted first, so fetching the same dates
     * again replaces their rows. As with bills, all deletions come before the inserts.
     */
    private static void insertCollectiondatewise(List<Map<String, Object>> responseData) {
        // Deletion uses the raw collectionDate value from each map, before any conversion to
        // MilkCollection.
        MilkCollectionDaoImpl collectionDao = new MilkCollectionDaoImpl();
        for (Map<String, Object> map : responseData) {
            collectionDao.delete(map.get("collectionDate"));
        }
        for (Map<String, Object> map : responseData) {
            ObjectMapper mapper = new ObjectMapper();
            // Conversion sits outside the try, so a row that cannot be converted ends the loop,
            // while an insert failure only skips that row.
            MilkCollection collection = mapper.convertValue(map, MilkCollection.class);

            try {
                if (collection.getUpdatedAt() == null) {
                    collection.setUpdatedAt("");
                }
                if (collection.getUpdatedBy() == null) {
                    collection.setUpdatedBy("");
                }
                collectionDao.insert(collection);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes local sales between 06:00 on LocaleSalePager's start date and 16:00 on its end date,
     * then inserts the received sales. Unlike the collection range, these dates are used without
     * zero-padding.
     */
    private static void insertLocalSale(List<Map<String, Object>> localSales) {

        LocalSaleDaoImpl localSaleDao = new LocalSaleDaoImpl();
        String qry = "date BETWEEN " + DatabaseUtils.sqlEscapeString(LocaleSalePager.localSaleFromdate + " 06:00:00.000000") + " AND " + DatabaseUtils.sqlEscapeString(LocaleSalePager.localSaleTodate + " 16:00:00.000000");
        localSaleDao.delete(qry);
        // Nothing here catches exceptions, so a failing conversion or insert stops the loop after
        // the range has already been deleted.
        for (Map<String, Object> map : localSales) {
            ObjectMapper mapper = new ObjectMapper();
            LocaleMilkSale localsale = mapper.convertValue(map, LocaleMilkSale.class);
            // A missing voucher number is stored as an empty string instead of null.
            if (localsale.getVoucherNo() == null) {
                localsale.setVoucherNo("");
            }
            localSaleDao.insert(localsale);
        }
    }

    /**
     * Replaces all stored coupon details with the received list.
     */
    private static void insertCoupnDetails(List<Map<String, Object>> responseData) {
        CouponDaoImp copounimp = new CouponDaoImp();
        // This handler passes a full DELETE statement to the DAO, not a WHERE clause as the other
        // handlers do, and it removes every coupon row whatever the response holds.
        String qry = "delete from tbl_coupon_details";
        copounimp.delete(qry);
        for (Map<String, Object> map : responseData) {
            ObjectMapper mapper = new ObjectMapper();
            Coupon coupon = mapper.convertValue(map, Coupon.class);
            copounimp.insert(coupon);
        }

    }

    /**
     * Replaces product sales in ProductSalePager's date range across three tables (sales, their
     * transactions, their installments), then inserts each received sale followed by its child
     * rows.
     */
    private static void insertProductSaleData(List<Map<String, Object>> products) {

        ProductSaleDaoImpl productSaleDao = new ProductSaleDaoImpl();
        ProductSaleTransactionDaoImpl productSaleTransactionDao = new ProductSaleTransactionDaoImpl();
        ProductSaleInstallationDaoImpl productSaleInstallationDao = new ProductSaleInstallationDaoImpl();
        // String.valueOf turns a null static date into the text "null", which then becomes a range
        // bound.
        String qry = "date BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(ProductSalePager.productSaleFromDate)) + " AND " + DatabaseUtils.sqlEscapeString(String.valueOf(ProductSalePager.productSaleTodate));
        productSaleDao.fetchAll();
        // The same date clause is applied to all three tables, so each of them needs a date
        // column.
        productSaleDao.delete(qry);
        productSaleTransactionDao.delete(qry);
        productSaleInstallationDao.delete(qry);
        for (Map<String, Object> map : products) {
            // Each sale is handled in its own try. If a child insert fails, or a child list is
            // null, the sale row already inserted stays, the error is logged, and the next sale is
            // processed.
            try {
                ObjectMapper mapper = new ObjectMapper();
                ProductSaleToMember productSaleToMember = mapper.convertValue(map, ProductSaleToMember.class);
                productSaleDao.insert(productSaleToMember);

                for (ProductSaleToMemberTransaction productSaleToMemberTransaction : productSaleToMember.getProductSaleToMemberTransactions()) {
                    productSaleTransactionDao.insert(productSaleToMemberTransaction);
                }

                for (ProductSaleMemberInstallment productSaleMemberInstallment : productSaleToMember.getProductSaleMemberInstallment()) {
                    productSaleInstallationDao.insert(productSaleMemberInstallment);
                }
            } catch (Exception e) {
                Log.d("ProductSaleLog", e.toString());
            }
        }
    }

    /**
     * Package-private helper that only marks the user as active. It writes nothing from the
     * response map.
     */
    static void setPreferences(Map<String, Object> responseData, Context mContext) {
        Log.d("ParseLog", "response");
        SharedPrefUtil.setStringPreference(mContext, ConstantUtil.IS_USER_ACTIVE, "1");
    }
}
