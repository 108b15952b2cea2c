/*
 * Describes one printer: its name, how it connects (bluetooth address, or ip and port) and options
 * such as font, copy index, repeat, every-dish printing and extra top and bottom lines.
 * PrintConfig stores these objects as JSON, so its saved settings come from these getters and
 * setters.
 */
package domain;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class PrintConnectParam {

    private int printIndex;//打印序号

    private String printerName;

    private boolean printRepeat;

    private String printConnectType;//PRINT_CONNECT_TYPE_BT、PRINT_CONNECT_TYPE_NET

    private String ip;
    private String port;
    private String btAddress;

    private String dishFont; //DishFontEnum

    private Date handleConnectTime;

    private String printerType;

    /**
     * New printers count as enabled unless set otherwise.
     */
    private boolean printEnabled = true;

    private boolean everyDishPrint;

    /**
     * Extra line counts, both 0 unless set.
     */
    private int moreButtomPrintLines = 0;

    private int moreTopPrintLines = 0;

    public int getPrintIndex() {
        return printIndex;
    }

    public String getPrintConnectType() {
        return printConnectType;
    }

    public String getIp() {
        return ip;
    }

    /**
     * A null or empty port reads as 9100, so callers get no empty port here.
     */
    public String getPort() {
        return StringUtils.isEmpty(port) ? "9100" : port;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public void setPrintIndex(int printIndex) {
        this.printIndex = printIndex;
    }

    public void setPrintConnectType(String printConnectType) {
        this.printConnectType = printConnectType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public boolean isPrintEnabled() {
        return printEnabled;
    }

    public int getMoreButtomPrintLines() {
        return moreButtomPrintLines;
    }

    public int getMoreTopPrintLines() {
        return moreTopPrintLines;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    public void setMoreButtomPrintLines(int moreButtomPrintLines) {
        this.moreButtomPrintLines = moreButtomPrintLines;
    }

    public void setMoreTopPrintLines(int moreTopPrintLines) {
        this.moreTopPrintLines = moreTopPrintLines;
    }

    public Date getHandleConnectTime() {
        return handleConnectTime;
    }

    public void setHandleConnectTime(Date handleConnectTime) {
        this.handleConnectTime = handleConnectTime;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    /**
     * DishFontEnum.isBigFont treats only exactly "big" as big; null or any other value is normal.
     */
    public String getDishFont() {
        return dishFont;
    }

    public void setDishFont(String dishFont) {
        this.dishFont = dishFont;
    }

    public boolean isEveryDishPrint() {
        return everyDishPrint;
    }

    public void setEveryDishPrint(boolean everyDishPrint) {
        this.everyDishPrint = everyDishPrint;
    }

    public boolean isPrintRepeat() {
        return printRepeat;
    }

    public void setPrintRepeat(boolean printRepeat) {
        this.printRepeat = printRepeat;
    }
}
