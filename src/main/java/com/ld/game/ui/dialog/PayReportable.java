/*
 * Mixin interface whose default method reports a finished payment to LDAnalytics from a
 * CreateOrderDto, logging any exception instead of throwing it.
 */
package com.ld.game.ui.dialog;

import com.ld.game.core.bean.CreateOrderDto;
import com.melvitor.sdk.plugin.analytics.LDAnalytics;
import com.melvitor.sdk.util.LDLog;

public interface PayReportable
{

    default void reportPayEnd(CreateOrderDto dto) {
        try {
            LDAnalytics.getInstance().onPayEnd(dto.orderId, dto.payAmount, dto.payCurrency, null);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }
}
