// Stand-in for the Bluetooth fiscal printer: a plain device stand-in written for this project.
// It answers the text protocol of the ZFP library replacement (stubs/com/pelvolia/pelvolia/protocol/tremol/ZFPLib.java).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A fiscal printer: it reads command lines ("name TAB arg ..." in windows-1251, as ZFPLib sends
 * them) and answers "OK [TAB value ...]" or "ERR TAB message". What it prints goes to
 * {@link #printed}, one entry per document, its lines joined by "\n" and each line's fields by TAB:
 * <pre>
 *   RECEIPT n | STORNO n | NON-FISCAL      first line of a receipt
 *   OPERATOR n name, URN urn, REFERENCE type reason number dateTime fiscalNumber urn (storno)
 *   TEXT text, SALE name (group X | department n) price quantity amount, SUBTOTAL sum
 *   TOTAL sum, PAYMENT type amount, CHANGE amount, DATE dd-MM-yy HH:mm
 *   CASH IN | CASH OUT (type amount), DAILY X REPORT | DAILY Z REPORT n,
 *   FISCAL REPORT SHORT | LONG from to, JOURNAL from to, OPERATOR REPORT X | Z, DUPLICATE
 * </pre>
 */
public class FiscalPrinter {
    public static final String FACTORY_NUMBER = "DT000001";
    public static final String FISCAL_NUMBER = "02000001";
    public static final String DEFAULT_PASSWORD = "0";
    public static final int OPERATORS = 20;

    /**
     * Every printed document, oldest first.
     */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    private static final Charset CHARSET = Charset.forName("windows-1251");
    private static final String TAX_GROUPS = "ABCDEFGH\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417";
    private static final String RECEIPT = "RECEIPT";
    private static final String STORNO = "STORNO";
    private static final String NON_FISCAL = "NON-FISCAL";

    private final Operator[] operators = new Operator[OPERATORS + 1];
    private Totals day = new Totals();
    private final List<ZReport> zReports = new ArrayList<>();
    /**
     * Receipts, the journal and the Z reports live only in this object's memory. Nothing is kept
     * once the object is gone, unlike a real printer's fiscal memory.
     */
    private final Map<Integer, String> journal = new TreeMap<>();
    private int lastBon;
    private boolean duplicatePrinted;
    /**
     * Clock time is kept as an offset from the host's clock, so a date set with setDateTimeMy
     * keeps running with the host time. A real printer keeps its own clock.
     */
    private long clockOffset;
    private long lastRecordTime;

    private String receiptType;
    private int receiptNumber;
    private Operator receiptOperator;
    private List<String> receiptLines;
    private BigDecimal receiptSum;
    private BigDecimal receiptPaid;
    private boolean receiptHasSales;

    public FiscalPrinter() {
        for (int i = 1; i <= OPERATORS; i++) {
            operators[i] = new Operator(i, "OPERATOR " + i, DEFAULT_PASSWORD);
        }
    }

    /**
     * Answers the commands read from fromApp on toApp, on a daemon thread.
     */
    public void attach(final OutputStream toApp, final InputStream fromApp) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(toApp, fromApp);
            }
        }, "fiscal-printer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void setOperator(int number, String name, String password) {
        operators[number].name = name;
        operators[number].password = password;
    }

    public synchronized String getOperatorName(int number) {
        return operators[number].name;
    }

    public synchronized boolean isReceiptOpen() {
        return receiptType != null;
    }

    private void serve(OutputStream toApp, InputStream fromApp) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            int b;
            try {
                b = fromApp.read();
            } catch (IOException e) {
                // A pipe throws while the thread that last wrote to it has ended; the next
                // command comes from another thread.
                pause(50);
                continue;
            }
            if (b < 0) {
                return;
            }
            if (b != '\n') {
                line.write(b);
                continue;
            }
            byte[] answer = (answer(new String(line.toByteArray(), CHARSET)) + "\n").getBytes(CHARSET);
            line.reset();
            // A pipe also refuses writes while the thread that last read from it has ended and the
            // caller's thread has not started reading yet.
            for (int i = 0; i < 500; i++) {
                try {
                    toApp.write(answer);
                    toApp.flush();
                    break;
                } catch (IOException e) {
                    pause(10);
                }
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized String answer(String line) {
        String[] a = line.split("\t", -1);
        try {
            String value = run(a);
            return value == null ? "OK" : "OK\t" + value;
        } catch (Refused e) {
            return "ERR\t" + e.getMessage();
        } catch (RuntimeException e) {
            return "ERR\tBad command";
        }
    }

    private String run(String[] a) throws Refused {
        switch (a[0]) {
            case "getVersion":
                // Answers a fixed version string instead of reading one from a device.
                return "Fiscal printer stand-in 1.0";
            case "getOperatorInfo":
                return operator(a[1]).name;
            case "setOperatorUserPass":
                setOperatorUserPass(operator(a[1]), a[2], a[3]);
                return null;
            case "getFactoryNumber":
                return FACTORY_NUMBER;
            case "getFiscalNumber":
                return FISCAL_NUMBER;
            case "getBonNumber":
                return String.valueOf(lastBon);
            case "getDateTimeMy":
                return format(now());
            case "setDateTimeMy":
                setDateTime(a[1] + "-" + a[2] + "-" + a[3] + " " + a[4] + ":" + a[5]);
                return null;
            case "openFiscalBon":
                open(RECEIPT, a[1], a[2], a[5]);
                return null;
            case "openStorno":
                openStorno(a);
                return null;
            case "openNonFiscalBon":
                noReceiptOpen();
                begin(NON_FISCAL, null);
                return null;
            case "closeNonFiscalBon":
                if (!NON_FISCAL.equals(receiptType)) {
                    throw new Refused("No non-fiscal receipt is open");
                }
                finish();
                return null;
            case "printText":
                if (receiptType == null) {
                    throw new Refused("No receipt is open");
                }
                receiptLines.add("TEXT\t" + a[1]);
                return null;
            case "sellFree":
                if (a[2].length() != 1 || TAX_GROUPS.indexOf(a[2].charAt(0)) < 0) {
                    throw new Refused("Invalid tax group");
                }
                sell(a[1], "group " + a[2], a[3], a[4], a[5]);
                return null;
            case "depNumTest":
                sell(a[1], "department " + department(a[2]), a[3], a[4], a[5]);
                return null;
            case "calcIntermediateSum":
                fiscalReceiptOpen();
                if (a[1].equals("1")) {
                    receiptLines.add("SUBTOTAL\t" + money(receiptSum));
                }
                return money(receiptSum);
            case "payment":
                pay(new BigDecimal(a[1]), Integer.parseInt(a[2]), a[3].equals("1"));
                return null;
            case "payVAT":
                fiscalReceiptOpen();
                if (receiptPaid.compareTo(receiptSum) < 0) {
                    pay(receiptSum.subtract(receiptPaid), 0, false);
                }
                closeFiscal();
                return null;
            case "closeFiscalBon":
                closeFiscal();
                return null;
            case "officialSums":
                officialSums(a);
                return null;
            case "reportDaily":
                reportDaily(a[1].equals("1"));
                return null;
            case "reportFiscalByDateMy":
                reportFiscal(a[1].equals("1"), a[2] + "-" + a[3] + "-" + a[4], a[5] + "-" + a[6] + "-" + a[7]);
                return null;
            case "reportFromBonToBon":
                reportJournal(a[1], a[2]);
                return null;
            case "reportOperator":
                reportOperator(a[1].equals("1"), Integer.parseInt(a[2]));
                return null;
            case "printDuplicate":
                noReceiptOpen();
                if (!journal.containsKey(lastBon)) {
                    throw new Refused("No receipt to duplicate");
                }
                if (duplicatePrinted) {
                    throw new Refused("Duplicate already printed");
                }
                duplicatePrinted = true;
                printed.add("DUPLICATE\n" + journal.get(lastBon));
                return null;
            default:
                throw new Refused("Unknown command");
        }
    }

    private void setOperatorUserPass(Operator operator, String name, String password) throws Refused {
        noReceiptOpen();
        if (!operator.totals.isEmpty()) {
            throw new Refused("Operator report must be zeroed first");
        }
        operator.name = name;
        operator.password = password;
    }

    private void setDateTime(String text) throws Refused {
        noReceiptOpen();
        Date date = parse("dd-MM-yy HH:mm", text);
        if (date.getTime() < lastRecordTime / 60000 * 60000) {
            throw new Refused("Date is before the last fiscal record");
        }
        clockOffset = date.getTime() - System.currentTimeMillis();
    }

    private void open(String type, String operatorNumber, String password, String urn) throws Refused {
        noReceiptOpen();
        Operator operator = operator(operatorNumber);
        if (!operator.password.equals(password)) {
            throw new Refused("Wrong operator password");
        }
        if (!urn.startsWith(FACTORY_NUMBER + "-")) {
            throw new Refused("Invalid URN");
        }
        begin(type, operator);
        receiptLines.add("URN\t" + urn);
    }

    private void openStorno(String[] a) throws Refused {
        // a: operator, password, detailed, printVat, type, reason, number, dateTime, fiscal, urn, urn
        int reason = Integer.parseInt(a[6]);
        if (reason < 0 || reason > 2) {
            throw new Refused("Invalid storno reason");
        }
        if (!a[7].matches("[0-9]+")) {
            throw new Refused("Invalid receipt number");
        }
        parse("dd-MM-yy HH:mm", a[8]);
        if (a[10].isEmpty()) {
            throw new Refused("Invalid URN");
        }
        open(STORNO, a[1], a[2], a[11]);
        receiptLines.add("REFERENCE\t" + a[5] + "\t" + reason + "\t" + a[7] + "\t" + a[8] + "\t" + a[9] + "\t" + a[10]);
    }

    private void begin(String type, Operator operator) {
        receiptType = type;
        receiptOperator = operator;
        receiptLines = new ArrayList<>();
        receiptSum = BigDecimal.ZERO;
        receiptPaid = BigDecimal.ZERO;
        receiptHasSales = false;
        if (type.equals(NON_FISCAL)) {
            receiptLines.add(type);
        } else {
            receiptNumber = lastBon + 1;
            receiptLines.add(type + "\t" + receiptNumber);
            receiptLines.add("OPERATOR\t" + operator.number + "\t" + operator.name);
        }
    }

    private int department(String code) throws Refused {
        if (code.length() == 1) {
            int department = (code.getBytes(CHARSET)[0] & 0xff) - 0x80;
            if (department >= 1 && department <= 20) {
                return department;
            }
        }
        throw new Refused("Invalid department");
    }

    private void sell(String name, String where, String priceText, String quantityText, String discountText) throws Refused {
        fiscalReceiptOpen();
        if (receiptPaid.signum() > 0) {
            throw new Refused("Payment has started");
        }
        BigDecimal price = new BigDecimal(priceText);
        BigDecimal quantity = new BigDecimal(quantityText);
        BigDecimal discount = new BigDecimal(discountText);
        if (price.signum() < 0) {
            throw new Refused("Invalid price");
        }
        if (quantity.signum() <= 0) {
            throw new Refused("Invalid quantity");
        }
        BigDecimal amount = price.multiply(quantity).multiply(new BigDecimal(100).subtract(discount))
                .divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
        receiptSum = receiptSum.add(amount);
        receiptHasSales = true;
        receiptLines.add("SALE\t" + name + "\t" + where + "\t" + money(price) + "\t"
                + quantity.setScale(3, RoundingMode.HALF_UP).toPlainString() + "\t" + money(amount));
    }

    private void pay(BigDecimal amount, int type, boolean noChange) throws Refused {
        fiscalReceiptOpen();
        if (!receiptHasSales) {
            throw new Refused("No sales in the receipt");
        }
        if (receiptPaid.compareTo(receiptSum) >= 0) {
            throw new Refused("Receipt is already paid");
        }
        if (type < 0 || type > 9) {
            throw new Refused("Invalid payment type");
        }
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            throw new Refused("Invalid amount");
        }
        if (noChange && receiptPaid.add(amount).compareTo(receiptSum) > 0) {
            throw new Refused("Payment exceeds the sum");
        }
        if (receiptPaid.signum() == 0) {
            receiptLines.add("TOTAL\t" + money(receiptSum));
        }
        receiptPaid = receiptPaid.add(amount);
        receiptLines.add("PAYMENT\t" + type + "\t" + money(amount));
    }

    private void closeFiscal() throws Refused {
        fiscalReceiptOpen();
        if (receiptPaid.compareTo(receiptSum) < 0) {
            throw new Refused("Receipt is not paid in full");
        }
        if (receiptPaid.signum() == 0) {
            receiptLines.add("TOTAL\t" + money(receiptSum));
        }
        if (receiptPaid.compareTo(receiptSum) > 0) {
            receiptLines.add("CHANGE\t" + money(receiptPaid.subtract(receiptSum)));
        }
        Operator operator = receiptOperator;
        String type = receiptType;
        BigDecimal sum = receiptSum;
        String text = finish();
        lastBon = receiptNumber;
        journal.put(lastBon, text);
        duplicatePrinted = false;
        lastRecordTime = now().getTime();
        for (Totals totals : new Totals[]{day, operator.totals}) {
            totals.receipts++;
            if (type.equals(STORNO)) {
                totals.storno = totals.storno.add(sum);
            } else {
                totals.sales = totals.sales.add(sum);
            }
        }
    }

    private String finish() {
        receiptLines.add("DATE\t" + format(now()));
        String text = join(receiptLines);
        printed.add(text);
        receiptType = null;
        receiptLines = null;
        return text;
    }

    private void officialSums(String[] a) throws Refused {
        // a: operator, password, type, amount, withdrawal
        noReceiptOpen();
        Operator operator = operator(a[1]);
        if (!operator.password.equals(a[2])) {
            throw new Refused("Wrong operator password");
        }
        BigDecimal amount = new BigDecimal(a[4]).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            throw new Refused("Invalid amount");
        }
        boolean withdrawal = a[5].equals("1");
        for (Totals totals : new Totals[]{day, operator.totals}) {
            if (withdrawal) {
                totals.cashOut = totals.cashOut.add(amount);
            } else {
                totals.cashIn = totals.cashIn.add(amount);
            }
        }
        List<String> lines = new ArrayList<>();
        lines.add((withdrawal ? "CASH OUT\t" : "CASH IN\t") + a[3] + "\t" + money(amount));
        lines.add("OPERATOR\t" + operator.number + "\t" + operator.name);
        print(lines);
    }

    private void reportDaily(boolean z) throws Refused {
        noReceiptOpen();
        List<String> lines = new ArrayList<>();
        if (z) {
            ZReport report = new ZReport();
            report.number = zReports.size() + 1;
            report.time = now();
            report.totals = day;
            zReports.add(report);
            lines.add("DAILY Z REPORT\t" + report.number);
            day.addTo(lines);
            day = new Totals();
            lastRecordTime = report.time.getTime();
        } else {
            lines.add("DAILY X REPORT");
            day.addTo(lines);
        }
        print(lines);
    }

    private void reportFiscal(boolean detailed, String from, String to) throws Refused {
        noReceiptOpen();
        String fromKey = dayKey(parse("dd-MM-yy", from));
        String toKey = dayKey(parse("dd-MM-yy", to));
        if (fromKey.compareTo(toKey) > 0) {
            throw new Refused("Invalid date range");
        }
        List<String> lines = new ArrayList<>();
        lines.add("FISCAL REPORT " + (detailed ? "LONG" : "SHORT") + "\t" + from + "\t" + to);
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal storno = BigDecimal.ZERO;
        for (ZReport report : zReports) {
            String key = dayKey(report.time);
            if (key.compareTo(fromKey) >= 0 && key.compareTo(toKey) <= 0) {
                if (detailed) {
                    lines.add("Z\t" + report.number + "\t" + new SimpleDateFormat("dd-MM-yy").format(report.time)
                            + "\t" + money(report.totals.sales) + "\t" + money(report.totals.storno));
                }
                sales = sales.add(report.totals.sales);
                storno = storno.add(report.totals.storno);
            }
        }
        lines.add("TOTAL\t" + money(sales) + "\t" + money(storno));
        print(lines);
    }

    private void reportJournal(String fromText, String toText) throws Refused {
        noReceiptOpen();
        if (!fromText.matches("[0-9]+") || !toText.matches("[0-9]+")) {
            throw new Refused("Invalid receipt number");
        }
        int from = Integer.parseInt(fromText);
        int to = Integer.parseInt(toText);
        if (from > to) {
            throw new Refused("Invalid range");
        }
        List<String> lines = new ArrayList<>();
        lines.add("JOURNAL\t" + fromText + "\t" + toText);
        for (Map.Entry<Integer, String> entry : journal.entrySet()) {
            if (entry.getKey() >= from && entry.getKey() <= to) {
                lines.add(entry.getValue());
            }
        }
        print(lines);
    }

    private void reportOperator(boolean zero, int number) throws Refused {
        noReceiptOpen();
        if (number != 0) {
            operator(String.valueOf(number));
        }
        List<String> lines = new ArrayList<>();
        lines.add("OPERATOR REPORT\t" + (zero ? "Z" : "X"));
        for (int i = 1; i <= OPERATORS; i++) {
            if (number == 0 || number == i) {
                Totals t = operators[i].totals;
                lines.add("OPERATOR\t" + i + "\t" + operators[i].name + "\t" + t.receipts + "\t" + money(t.sales)
                        + "\t" + money(t.storno) + "\t" + money(t.cashIn) + "\t" + money(t.cashOut));
                if (zero) {
                    operators[i].totals = new Totals();
                }
            }
        }
        print(lines);
    }

    private void print(List<String> lines) {
        lines.add("DATE\t" + format(now()));
        printed.add(join(lines));
    }

    private void noReceiptOpen() throws Refused {
        if (receiptType != null) {
            throw new Refused("A receipt is open");
        }
    }

    private void fiscalReceiptOpen() throws Refused {
        if (!RECEIPT.equals(receiptType) && !STORNO.equals(receiptType)) {
            throw new Refused("No fiscal receipt is open");
        }
    }

    private Operator operator(String number) throws Refused {
        int n = Integer.parseInt(number);
        if (n < 1 || n > OPERATORS) {
            throw new Refused("Invalid operator");
        }
        return operators[n];
    }

    private Date now() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    private static String format(Date date) {
        return new SimpleDateFormat("dd-MM-yy HH:mm").format(date);
    }

    private static String dayKey(Date date) {
        return new SimpleDateFormat("yyMMdd").format(date);
    }

    private static Date parse(String pattern, String text) throws Refused {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        if (text.length() != pattern.length()) {
            throw new Refused("Invalid date");
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new Refused("Invalid date");
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String join(List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        return text.toString();
    }

    private static class Operator {
        int number;
        String name;
        String password;
        Totals totals = new Totals();

        Operator(int number, String name, String password) {
            this.number = number;
            this.name = name;
            this.password = password;
        }
    }

    private static class Totals {
        int receipts;
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal storno = BigDecimal.ZERO;
        BigDecimal cashIn = BigDecimal.ZERO;
        BigDecimal cashOut = BigDecimal.ZERO;

        boolean isEmpty() {
            return receipts == 0 && cashIn.signum() == 0 && cashOut.signum() == 0;
        }

        void addTo(List<String> lines) {
            lines.add("RECEIPTS\t" + receipts);
            lines.add("SALES\t" + money(sales));
            lines.add("STORNO\t" + money(storno));
            lines.add("CASH IN\t" + money(cashIn));
            lines.add("CASH OUT\t" + money(cashOut));
        }
    }

    private static class ZReport {
        int number;
        Date time;
        Totals totals;
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }
}
