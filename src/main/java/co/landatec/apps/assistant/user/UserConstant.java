/*
 * Integer codes for the kinds of user photo (0–5) and for identity verification status (0–2). The
 * two groups reuse the same values, so a code only has meaning within its own group.
 */
package co.landatec.apps.assistant.user;

public class UserConstant {
   public static  final int USER_AVATAR = 0;//头像
   public static  final int USER_ID_CARD = 1;//身份证
   public static  final int USER_DRIVER_LICENSE = 2;//驾驶证
   public static  final int USER_VEHICLE_LICENSE = 3;//行驶证
   public static  final int USER_VEHICLE_PIC = 4;//车辆照片
   public static  final int USER_BUSINESS_PIC = 5;//营业执照
   public static final int IDENTITY_VERIFY_NO = 0;//未认证
   public static final int IDENTITY_VERIFY_SUCCESS = 1;//已认证
   public static final int IDENTITY_VERIFY_PROCESS = 2;//认证中
}
