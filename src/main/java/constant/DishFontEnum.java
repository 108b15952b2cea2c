/*
 * Dish font sizes; isBigFont matches exactly "big", so null is false.
 */
package constant;

public enum DishFontEnum {
    normal, big;

    public static boolean isBigFont(String fontDishFont) {
        return DishFontEnum.big.name().equals(fontDishFont);
    }
}
