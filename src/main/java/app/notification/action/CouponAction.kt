/*
 * Wraps a base action with a coupon code, readable only through toString.
 */
package app.notification.action

class CouponAction(action: Action, private val couponCode: String) : Action(action) {
    override fun toString(): String {
        return "CouponAction(actionType=$actionType, payload=$payload,, couponCode='$couponCode')"
    }
}
