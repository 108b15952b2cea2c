/*
 * Five order states, each a lowercase constant with no extra behaviour.
 */
package constant;

public enum OrderStatusEnum{

    nouse,confirm,dishready,used,refuse
}
