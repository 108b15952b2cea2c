/*
 * Four order types; each test compares the exact constant name, case-sensitively, so null or
 * "Takeaway" gives false, and shop has none.
 */
package constant;

public enum OrderTypeEnum {
    shop, takeaway, selfOrder,book;

    public static boolean isTakeaway(String orderType){
        return OrderTypeEnum.takeaway.name().equals(orderType);
    }
    public static boolean isSelfOrder(String orderType){
        return OrderTypeEnum.selfOrder.name().equals(orderType);
    }
    public static boolean isBook(String orderType){
        return OrderTypeEnum.book.name().equals(orderType);
    }

}
