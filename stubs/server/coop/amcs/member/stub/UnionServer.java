// Stand-in for the dairy union's member web service, written from the app's callers: it answers
// POST <prefix>/webservice/v2/<path> from union-data.json and keeps an SMS outbox for the codes.
package coop.amcs.member.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnionServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})|(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})");
    private static final DateTimeFormatter BILL_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer server;
    private final JsonNode data;
    private final Random random = new SecureRandom();
    /** token -> member, from register */
    private final Map<String, JsonNode> issued = new HashMap<>();
    /** token -> latest code sent */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, List<String>> outbox = new HashMap<>();

    /** A request the union turns down; its message goes back in error.message. */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private UnionServer() throws IOException {
        try (InputStream in = UnionServer.class.getResourceAsStream("/union-data.json")) {
            data = JSON.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static UnionServer start() throws IOException {
        UnionServer union = new UnionServer();
        union.server.start();
        return union;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    public String baseUrl() {
        return unionUrl() + "service";
    }

    /** The union URL that verification answers, ending in "/". */
    public String unionUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** SMS gateway stand-in: the messages sent to this mobile, oldest first. */
    public synchronized List<String> outbox(String mobile) {
        return new ArrayList<>(outbox.getOrDefault(mobile, Collections.<String>emptyList()));
    }

    public synchronized String lastSms(String mobile) {
        List<String> sent = outbox(mobile);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/webservice/v2/");
        int status = 200;
        Object answer = null;
        String error = null;
        try {
            if (at < 0 || !"POST".equals(exchange.getRequestMethod())) {
                throw new Refused(404, "Not found");
            }
            answer = answer(path.substring(at + 15), JSON.readTree(exchange.getRequestBody()));
        } catch (Refused e) {
            status = e.status;
            error = e.getMessage();
        } catch (Exception e) {
            status = 500;
            error = "Server error: " + e;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", answer);
        body.put("error", Collections.singletonMap("message", error == null ? Collections.emptyList() : Collections.singletonList(error)));
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String service, JsonNode request) {
        JsonNode content = request.path("content");
        switch (service) {
            case "member/register":
                return register(request, content);
            case "member/verification":
                return verify(request, content);
            case "member/initialization":
                return member(request).get("profile");
            case "collection/collection-data":
                return found(collection(member(request), range(content)));
            case "collection/collection-datewise":
                Set<LocalDate> days = new HashSet<>();
                for (JsonNode day : content.path("collectionDate")) {
                    days.add(date(day.asText()));
                }
                return found(collection(member(request), days::contains));
            case "billing/billing-data":
                return found(billing(member(request), date(text(content, "date")), content.path("count").asInt()));
            case "product-sale-to-member/member-sale-data":
                return found(dated(sales(member(request)), range(content)));
            case "local-milk-sale/local-sale-data":
                return found(dated(localSales(member(request)), range(content)));
            case "coupon-balance/coupon-balance":
                return found(JSON.convertValue(member(request).get("coupons"), List.class));
            default:
                throw new Refused(404, "Not found");
        }
    }

    /** New token and code for member code + mobileNo, or a new code for content hash_key (resend). */
    private Object register(JsonNode request, JsonNode content) {
        String token = text(content, "hash_key");
        JsonNode member = issued.get(token);
        if (member == null) {
            String code = text(request, "memberCode");
            String mobile = text(content, "mobileNo");
            if (!token.isEmpty()) {
                throw refused("Invalid token");
            }
            if (code.isEmpty() || mobile.isEmpty()) {
                throw refused("Member not found");
            }
            member = find(code, mobile);
            token = UUID.randomUUID().toString().replace("-", "");
            issued.put(token, member);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(token, code);
        outbox.computeIfAbsent(member.get("mobile").asText(), k -> new ArrayList<>()).add("Your member app verification code is " + code);
        return Collections.singletonMap("token", token);
    }

    private Object verify(JsonNode request, JsonNode content) {
        String token = text(request, "token");
        JsonNode member = issued.get(token);
        if (member == null) {
            throw refused("Invalid token");
        }
        if (!text(content, "otpCode").equals(codes.get(token))) {
            throw refused("Invalid verification code");
        }
        codes.remove(token);
        verified.add(token);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("url", unionUrl());
        answer.put("memberCode", member.at("/profile/memberCode").asText());
        answer.put("identityCode", member.at("/profile/dcsCode").asText());
        return answer;
    }

    /** The member of a verified token, else of the envelope memberCode and/or content mobileNo. */
    private JsonNode member(JsonNode request) {
        String token = text(request, "token");
        return verified.contains(token) ? issued.get(token) : find(text(request, "memberCode"), text(request.path("content"), "mobileNo"));
    }

    private JsonNode find(String code, String mobile) {
        for (JsonNode member : data.get("members")) {
            if ((code.isEmpty() ? !mobile.isEmpty() : code.equals(member.at("/profile/memberCode").asText()))
                    && (mobile.isEmpty() || mobile.equals(member.get("mobile").asText()))) {
                return member;
            }
        }
        throw refused("Member not found");
    }

    private List<Map<String, Object>> collection(JsonNode member, Predicate<LocalDate> when) {
        List<Map<String, Object>> rows = new ArrayList<>();
        JsonNode columns = data.get("collectionColumns");
        for (JsonNode values : member.path("collection")) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                row.put(columns.get(i).asText(), JSON.convertValue(values.get(i), Object.class));
            }
            LocalDate day = daysAgo(row.remove("daysAgo"));
            if (!when.test(day)) {
                continue;
            }
            boolean evening = "E".equals(row.remove("shift"));
            row.put("collectionDate", day + (evening ? " 15:30:00" : " 06:30:00"));
            row.put("shiftCode", evening ? "Evening" : "Morning");
            row.put("animalTypeName", data.path("animalTypes").path(row.get("animalTypeCode").toString()).asText());
            row.put("isQualityAuto", String.valueOf(number(row, "isQualityAuto") == 1));
            row.put("isQuantityAuto", String.valueOf(number(row, "isQuantityAuto") == 1));
            row.put("amount", round(number(row, "quantity") * number(row, "rate")));
            row.put("memberCode", member.at("/profile/memberCode").asText());
            rows.add(row);
        }
        return rows;
    }

    /** The last count cycles ending by upTo, newest first; milk and deductions summed from the records. */
    private List<Map<String, Object>> billing(JsonNode member, LocalDate upTo, int count) {
        List<JsonNode> cycles = new ArrayList<>();
        member.path("billing").forEach(cycles::add);
        cycles.sort(Comparator.comparingInt(cycle -> cycle.get("toDaysAgo").asInt()));
        List<Map<String, Object>> sales = sales(member);
        List<Map<String, Object>> localSales = localSales(member);
        List<Map<String, Object>> bills = new ArrayList<>();
        for (JsonNode cycle : cycles) {
            LocalDate from = daysAgo(cycle.get("fromDaysAgo").asInt());
            LocalDate to = daysAgo(cycle.get("toDaysAgo").asInt());
            if (bills.size() >= count) {
                break;
            } else if (to.isAfter(upTo)) {
                continue;
            }
            Predicate<LocalDate> in = day -> !day.isBefore(from) && !day.isAfter(to);
            double qty = 0, fat = 0, snf = 0, clr = 0, milk = 0;
            for (Map<String, Object> row : collection(member, in)) {
                double q = number(row, "quantity");
                qty += q;
                fat += q * number(row, "fat");
                snf += q * number(row, "snf");
                clr += q * number(row, "clr");
                milk += number(row, "amount");
            }
            // by transaction type: 0 local sale on credit, 1 product, 2 service, 3 cash advance
            double[] cut = new double[4];
            for (Map<String, Object> sale : dated(localSales, in)) {
                cut[0] += number(sale, "paymentMode") == 1 ? number(sale, "amount") : 0;
            }
            for (Map<String, Object> sale : sales) {
                int type = (int) number(sale, "transactionType");
                List<Map<String, Object>> parts = list(sale, "productSaleMemberInstallment");
                if (number(sale, "paymentMode") != 1) {
                    continue;
                }
                if (parts.isEmpty()) {
                    cut[type] += in.test(day(sale.get("date"))) ? number(sale, "credit") : 0;
                }
                for (Map<String, Object> part : parts) {
                    cut[type] += in.test(day(part.get("deductionDate"))) ? number(part, "installmentAmount") : 0;
                }
            }
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("fromDate", from.format(BILL_DATE));
            bill.put("fromShift", "Morning");
            bill.put("toDate", to.format(BILL_DATE));
            bill.put("toShift", "Evening");
            bill.put("milkQty", round(qty));
            bill.put("avgFat", qty > 0 ? round(fat / qty) : 0);
            bill.put("avgSnf", qty > 0 ? round(snf / qty) : 0);
            bill.put("avgClr", qty > 0 ? round(clr / qty) : 0);
            bill.put("milkAmount", round(milk));
            bill.put("lsAmount", round(cut[0]));
            bill.put("psAmount", round(cut[1]));
            bill.put("serviceAmount", round(cut[2]));
            bill.put("cashAdvanced", round(cut[3]));
            bill.put("otherHead", cycle.get("otherHead").asDouble());
            bill.put("netPayable", round(milk - cut[0] - cut[1] - cut[2] - cut[3] - cycle.get("otherHead").asDouble()));
            bill.put("dcsPaymentCode", cycle.get("dcsPaymentCode").asInt());
            bills.add(bill);
        }
        return bills;
    }

    /** Every sale of the member with its dates, amounts and the invoice on each line and installment. */
    private List<Map<String, Object>> sales(JsonNode member) {
        JsonNode profile = member.get("profile");
        List<Map<String, Object>> sales = new ArrayList<>();
        for (JsonNode node : member.path("sales")) {
            Map<String, Object> sale = map(node);
            String date = daysAgo(sale.remove("daysAgo")).toString();
            sale.put("date", date);
            double total = 0;
            for (Map<String, Object> line : list(sale, "productSaleToMemberTransactions")) {
                line.put("invoiceNo", sale.get("invoiceNo"));
                line.put("date", date);
                line.put("amount", round(number(line, "rate") * number(line, "quantity")));
                total += number(line, "amount");
            }
            List<Map<String, Object>> parts = list(sale, "productSaleMemberInstallment");
            for (Map<String, Object> part : parts) {
                part.put("invoiceNo", sale.get("invoiceNo"));
                part.put("date", date);
                part.put("deductionDate", daysAgo(part.remove("deductionDaysAgo")).toString());
                part.put("type", sale.get("transactionType"));
            }
            sale.put("noOfInstallments", parts.size());
            if (!parts.isEmpty()) {
                sale.put("deductionStartDate", parts.get(0).get("deductionDate"));
            }
            boolean credit = number(sale, "paymentMode") == 1;
            sale.put("cash", credit ? 0 : round(total));
            sale.put("credit", credit ? round(total) : 0);
            sale.put("unionCode", profile.get("unionCode").asText());
            sale.put("dcsCode", profile.get("dcsCode").asText());
            sale.put("consumerCode", profile.get("memberCode").asInt());
            sale.put("consumerType", 1);
            sales.add(sale);
        }
        return sales;
    }

    /** Local milk bought by the member; payment mode 0 cash, 1 credit, 2 coupon. */
    private List<Map<String, Object>> localSales(JsonNode member) {
        JsonNode profile = member.get("profile");
        List<Map<String, Object>> sales = new ArrayList<>();
        for (JsonNode node : member.path("localSales")) {
            Map<String, Object> sale = map(node);
            sale.put("date", daysAgo(sale.remove("daysAgo")) + " " + sale.remove("time"));
            double amount = round(number(sale, "quantity") * number(sale, "rate") - number(sale, "discount"));
            int mode = (int) number(sale, "paymentMode");
            sale.put("amount", amount);
            sale.put("cash", mode == 0 ? amount : 0);
            sale.put("credit", String.valueOf(mode == 1 ? amount : 0.0));
            sale.put("coupon", String.valueOf(mode == 2 ? amount : 0.0));
            sale.put("localMilkSaleCode", sale.get("invoiceNo"));
            sale.put("dcsCode", profile.get("dcsCode").asText());
            sale.put("consumerCode", profile.get("memberCode").asInt());
            sale.put("consumerType", 1);
            sale.put("quantityMode", 1);
            // the app stores every field of a local sale and cannot store a null
            for (String field : new String[] {"entryType", "collectionPointCode", "subCenterCode", "shiftId"}) {
                sale.putIfAbsent(field, "");
            }
            sales.add(sale);
        }
        return sales;
    }

    private static List<Map<String, Object>> dated(List<Map<String, Object>> records, Predicate<LocalDate> when) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (when.test(day(record.get("date")))) {
                kept.add(record);
            }
        }
        return kept;
    }

    private static List<?> found(List<?> records) {
        if (records.isEmpty()) {
            throw refused("No data found");
        }
        return records;
    }

    /** Days from content fromDate to toDate, both included; any time of day is ignored. */
    private static Predicate<LocalDate> range(JsonNode content) {
        LocalDate from = date(text(content, "fromDate"));
        LocalDate to = date(text(content, "toDate"));
        return day -> !day.isBefore(from) && !day.isAfter(to);
    }

    /** yyyy-M-d or d-M-yyyy (or d/M/yyyy), with anything after it. */
    private static LocalDate date(String text) {
        Matcher m = DATE.matcher(text);
        if (!m.find()) {
            throw refused("Invalid date: " + text);
        }
        return m.group(1) != null
                ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                : LocalDate.of(Integer.parseInt(m.group(6)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(4)));
    }

    private static LocalDate day(Object dateText) {
        return LocalDate.parse(dateText.toString().substring(0, 10));
    }

    private static LocalDate daysAgo(Object days) {
        return LocalDate.now().minusDays(((Number) days).longValue());
    }

    private static String text(JsonNode node, String field) {
        return node.path(field).asText("");
    }

    private static double number(Map<String, Object> record, String field) {
        return ((Number) record.get(field)).doubleValue();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(JsonNode node) {
        return JSON.convertValue(node, Map.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> record, String field) {
        return (List<Map<String, Object>>) record.get(field);
    }

    private static Refused refused(String message) {
        return new Refused(200, message);
    }
}
