// Stand-in for the printer maker's ZFP library: a small replacement written for this project.
// It speaks this project's own text protocol (see stubs/standin/FiscalPrinter.java), not the maker's.
package com.pelvolia.pelvolia.protocol.tremol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Talks to the fiscal printer over a stream pair. Each call sends one command line and reads one
 * answer line, both in windows-1251 (the department codes are the bytes 0x80 + department):
 * <pre>
 *   command: name TAB arg1 TAB arg2 ... LF    (name = the method's name; booleans 1/0)
 *   answer:  OK [TAB value ...] LF   or   ERR TAB message LF
 * </pre>
 * An ERR answer or a broken stream throws ZFPException.
 */
public class ZFPLib {
    private static final Charset CHARSET = Charset.forName("windows-1251");

    private InputStream in;
    private OutputStream out;

    public ZFPLib(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public String getVersion() throws ZFPException {
        return command("getVersion")[0];
    }

    public ZFPOperatorInfo getOperatorInfo(int operator) throws ZFPException {
        return new ZFPOperatorInfo(command("getOperatorInfo", operator)[0]);
    }

    public void setOperatorUserPass(int operator, String name, String password) throws ZFPException {
        command("setOperatorUserPass", operator, name, password);
    }

    public String getFactoryNumber() throws ZFPException {
        return command("getFactoryNumber")[0];
    }

    public String getFiscalNumber() throws ZFPException {
        return command("getFiscalNumber")[0];
    }

    /**
     * The number of the last closed fiscal or storno receipt.
     */
    public int getBonNumber() throws ZFPException {
        return Integer.parseInt(command("getBonNumber")[0]);
    }

    /**
     * The printer's clock as "dd-MM-yy HH:mm".
     */
    public String getDateTimeMy() throws ZFPException {
        return command("getDateTimeMy")[0];
    }

    /**
     * Sets the printer's clock; each part is two digits (year without the century).
     */
    public void setDateTimeMy(String day, String month, String year, String hour, String minute) throws ZFPException {
        command("setDateTimeMy", day, month, year, hour, minute);
    }

    public void openFiscalBon(int operator, String password, boolean detailed, boolean printVat, String urn) throws ZFPException {
        command("openFiscalBon", operator, password, detailed, printVat, urn);
    }

    /**
     * Opens a storno receipt that refers to an earlier receipt (its number, time "dd-MM-yy HH:mm",
     * fiscal memory number and URN); urn is the new receipt's own URN.
     */
    public void openStorno(int operator, String password, boolean detailed, boolean printVat, String stornoType, int reason,
                           String receiptNumber, String receiptDateTime, String fiscalNumber, String receiptUrn, String urn) throws ZFPException {
        command("openStorno", operator, password, detailed, printVat, stornoType, reason,
                receiptNumber, receiptDateTime, fiscalNumber, receiptUrn, urn);
    }

    public void openNonFiscalBon() throws ZFPException {
        command("openNonFiscalBon");
    }

    public void closeNonFiscalBon() throws ZFPException {
        command("closeNonFiscalBon");
    }

    public void printText(String text, int alignment) throws ZFPException {
        command("printText", text, alignment);
    }

    public void sellFree(String name, char taxGroup, float price, float quantity, float discount) throws ZFPException {
        command("sellFree", name, taxGroup, price, quantity, discount);
    }

    /**
     * Sells through a department; department is one character, windows-1251 byte 0x80 + department.
     */
    public void depNumTest(String name, String department, float price, float quantity, float discount) throws ZFPException {
        command("depNumTest", name, department, price, quantity, discount);
    }

    /**
     * The open receipt's sum so far.
     */
    public float calcIntermediateSum(boolean print, boolean printVat, boolean display, float discount, char taxGroup) throws ZFPException {
        return Float.parseFloat(command("calcIntermediateSum", print, printVat, display, discount, taxGroup)[0]);
    }

    public void payment(float amount, int paymentType, boolean noChange) throws ZFPException {
        command("payment", amount, paymentType, noChange);
    }

    /**
     * Pays what is left of the open receipt in cash and closes it.
     */
    public void payVAT() throws ZFPException {
        command("payVAT");
    }

    public void closeFiscalBon() throws ZFPException {
        command("closeFiscalBon");
    }

    /**
     * Cash put into (withdrawal false) or taken out of (withdrawal true) the drawer.
     */
    public void officialSums(int operator, String password, int paymentType, float amount, boolean withdrawal) throws ZFPException {
        command("officialSums", operator, password, paymentType, amount, withdrawal);
    }

    /**
     * The daily report: Z (zeroing) when zReport is true, else X.
     */
    public void reportDaily(boolean zReport, boolean departments) throws ZFPException {
        command("reportDaily", zReport, departments);
    }

    /**
     * The fiscal memory report between two dates (parts of two digits), long or short.
     */
    public void reportFiscalByDateMy(boolean detailed, String dayFrom, String monthFrom, String yearFrom,
                                     String dayTo, String monthTo, String yearTo) throws ZFPException {
        command("reportFiscalByDateMy", detailed, dayFrom, monthFrom, yearFrom, dayTo, monthTo, yearTo);
    }

    public void reportFromBonToBon(String bonFrom, String bonTo) throws ZFPException {
        command("reportFromBonToBon", bonFrom, bonTo);
    }

    /**
     * The operators' report (operator 0: all operators), zeroing their registers when zero is true.
     */
    public void reportOperator(boolean zero, int operator) throws ZFPException {
        command("reportOperator", zero, operator);
    }

    /**
     * A duplicate of the last closed receipt.
     */
    public void printDuplicate() throws ZFPException {
        command("printDuplicate");
    }

    /**
     * Sends one command and returns the answer's values (at least one, "" when there are none).
     */
    private synchronized String[] command(String name, Object... args) throws ZFPException {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            String s;
            if (arg instanceof Boolean) {
                s = (Boolean) arg ? "1" : "0";
            } else {
                s = String.valueOf(arg);
            }
            line.append('\t').append(s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' '));
        }
        line.append('\n');

        String answer;
        try {
            out.write(line.toString().getBytes(CHARSET));
            out.flush();
            answer = readLine();
        } catch (IOException e) {
            throw new ZFPException(e.getMessage());
        }

        String[] parts = answer.split("\t", -1);
        if (parts[0].equals("OK")) {
            if (parts.length == 1) {
                return new String[]{""};
            }
            String[] values = new String[parts.length - 1];
            System.arraycopy(parts, 1, values, 0, values.length);
            return values;
        }
        if (parts[0].equals("ERR") && parts.length > 1) {
            throw new ZFPException(parts[1]);
        }
        throw new ZFPException("Bad answer from the printer");
    }

    private String readLine() throws IOException, ZFPException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
            int b = in.read();
            if (b < 0) {
                throw new ZFPException("Connection closed");
            }
            if (b == '\n') {
                return new String(bytes.toByteArray(), CHARSET);
            }
            bytes.write(b);
        }
    }
}
