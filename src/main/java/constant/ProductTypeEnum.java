/*
 * Two product types; both isQueue overloads match only queue, by name or by identity.
 */
package constant;

public enum ProductTypeEnum {
    cash,queue;
    public static boolean isQueue(String productType){
         return queue.name().equals(productType);
     }
     public static boolean isQueue(ProductTypeEnum productType){
         return queue==productType;
     }
}
