/*
 * Printer paper widths: each constant pairs a width code, "58" or "80", with a caption for
 * display.
 */
package constant;

public enum PrinterTypeEnum {
    type58("58", "58mm打印机"), typeHuaxin80("80", "80mm打印机");

    private final String type;
    private final String caption;

    PrinterTypeEnum(String type, String caption) {
        this.type = type;
        this.caption = caption;
    }

    public String getType() {
        return type;
    }

    public String getCaption() {
        return caption;
    }
}
