/*
 * Holds ExpressionSelectEvent, a field-less event type that ChatBaseActivity subscribes to.
 */
package com.seltanex.soltefen.views.im.bar.expression;

public class ChatExpressionCustomAdapter {
    public static class ExpressionSelectEvent {
    }
}
