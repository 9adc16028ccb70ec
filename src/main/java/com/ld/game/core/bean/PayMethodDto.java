/*
 * Describes one payment method: its platform type, code, icon and label.
 */
package com.ld.game.core.bean;

// 查询支付方式的信息
public class PayMethodDto {
    public String pltType;
    public String code;
    public String icon;
    public String label;
}
