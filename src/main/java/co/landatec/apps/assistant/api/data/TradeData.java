/*
 * Holds one trade's payment, refund and frozen-fee details, and carries part of them between
 * Android components through a Parcel. md5String builds a fixed text of eleven request fields,
 * with keys in alphabetical order, each as key="value", joined by '&'. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them: the trade number, the total fee,
 * five nested objects, two statuses, the payer and collector ids, then the refund and frozen fees.
 * Every other field, such as subject, body, the timestamps, the signatures and requestData, does
 * not cross the Parcel and comes back as null or 0.
 */
package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Timestamp;

/**
 * 交易信息
 * <p/>
 */
public class TradeData implements Parcelable {
	private String tradeNo;
	private RequestData requestData;
	/**
	 * Kept as a double, so md5String prints it with Double.toString: 10 becomes "10.0" and 12.5
	 * becomes "12.5", not "10" or "12.50".
	 */
	private double totalFee;
	private String subject;
	private String body;
	private String appenv;
	private long genTradeTime;
	private long expiredTime;
	/**
	 * An int flag, not a boolean; md5String prints it as a number, for example "0".
	 */
	private int useCoupon;
	private String yun56sign;
	private String yun56signType;
	private int detainedStatus;
	private int payerId;
	private int collectorId;
	private int paymentType;
	/**
	 * Written into md5String but not into the Parcel, so a copy rebuilt from a Parcel has 0 here.
	 */
	private int requestId;

	/**
	 * Like detainedStatus, this crosses the Parcel, while status and the dates below do not.
	 */
	private int refundStatus;
	private String paymentInfo;
	private String paymentSign;
	private String paymentSignType;
	private int status;
	private Timestamp paymentDate;
	private Timestamp refundDate;
	private Timestamp detainedDate;
	private Timestamp refundExpiredTime;
	private Timestamp detainedExpiredTime;
	private ContactData collector;
	private ContactData payer;
	private VehicleData collectorVehicle;
	private VehicleData payerVehicle;
	private OrderData order;

	private double refundFee;
	private double detainedFee;

	public int getPayerId() {
		return payerId;
	}

	public void setPayerId(int payerId) {
		this.payerId = payerId;
	}

	public int getCollectorId() {
		return collectorId;
	}

	public void setCollectorId(int collectorId) {
		this.collectorId = collectorId;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAppenv() {
		return appenv;
	}

	public void setAppenv(String appenv) {
		this.appenv = appenv;
	}

	public long getGenTradeTime() {
		return genTradeTime;
	}

	public void setGenTradeTime(long genTradeTime) {
		this.genTradeTime = genTradeTime;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public int getUseCoupon() {
		return useCoupon;
	}

	public void setUseCoupon(int useCoupon) {
		this.useCoupon = useCoupon;
	}

	public String getYun56sign() {
		return yun56sign;
	}

	public void setYun56sign(String yun56sign) {
		this.yun56sign = yun56sign;
	}

	public String getYun56signType() {
		return yun56signType;
	}

	public void setYun56signType(String yun56signType) {
		this.yun56signType = yun56signType;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setPaymentInfo(String paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public String getPaymentSign() {
		return paymentSign;
	}

	public void setPaymentSign(String paymentSign) {
		this.paymentSign = paymentSign;
	}

	public String getPaymentSignType() {
		return paymentSignType;
	}

	public void setPaymentSignType(String paymentSignType) {
		this.paymentSignType = paymentSignType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDetainedStatus() {
		return detainedStatus;
	}

	public void setDetainedStatus(int detainedStatus) {
		this.detainedStatus = detainedStatus;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}

	public VehicleData getCollectorVehicle() {
		return collectorVehicle;
	}

	public void setCollectorVehicle(VehicleData collectorVehicle) {
		this.collectorVehicle = collectorVehicle;
	}

	public ContactData getCollector() {
		return collector;
	}

	public void setCollector(ContactData collector) {
		this.collector = collector;
	}

	public OrderData getOrder() {
		return order;
	}

	public void setOrder(OrderData order) {
		this.order = order;
	}

	public ContactData getPayer() {
		return payer;
	}

	public void setPayer(ContactData payer) {
		this.payer = payer;
	}

	public VehicleData getPayerVehicle() {
		return payerVehicle;
	}

	public void setPayerVehicle(VehicleData payerVehicle) {
		this.payerVehicle = payerVehicle;
	}

	public Timestamp getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Timestamp paymentDate) {
		this.paymentDate = paymentDate;
	}

	public Timestamp getRefundDate() {
		return refundDate;
	}

	public void setRefundDate(Timestamp refundDate) {
		this.refundDate = refundDate;
	}

	public Timestamp getDetainedDate() {
		return detainedDate;
	}

	public void setDetainedDate(Timestamp detainedDate) {
		this.detainedDate = detainedDate;
	}

	public Timestamp getRefundExpiredTime() {
		return refundExpiredTime;
	}

	public void setRefundExpiredTime(Timestamp refundExpiredTime) {
		this.refundExpiredTime = refundExpiredTime;
	}

	public Timestamp getDetainedExpiredTime() {
		return detainedExpiredTime;
	}

	public void setDetainedExpiredTime(Timestamp detainedExpiredTime) {
		this.detainedExpiredTime = detainedExpiredTime;
	}

	public double getRefundFee() {
		return refundFee;
	}

	public void setRefundFee(double refundFee) {
		this.refundFee = refundFee;
	}

	public double getDetainedFee() {
		return detainedFee;
	}

	public void setDetainedFee(double detainedFee) {
		this.detainedFee = detainedFee;
	}

	public RequestData getRequestData() {
		return requestData;
	}

	public void setRequestData(RequestData requestData) {
		this.requestData = requestData;
	}

	public String getPaymentInfo() {
		return this.paymentInfo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * Produces appenv="…"&body="…"&collectorId="…"&…&useCoupon="…" from the current field values;
	 * a null String field is appended as the text null, and values are not escaped, so a quote or
	 * '&' inside subject or body goes through unchanged. Reordering the keys, changing the quoting
	 * or changing the number format changes the output string.
	 */
	public String md5String() {
		// 200 is only the starting capacity; StringBuilder grows past it when subject or body are
		// long.
		StringBuilder sb = new StringBuilder(200);
		sb.append("appenv=\"").append(this.getAppenv()).append("\"&");
		sb.append("body=\"").append(this.getBody()).append("\"&");
		sb.append("collectorId=\"").append(this.getCollectorId()).append("\"&");
		sb.append("expiredTime=\"").append(this.getExpiredTime()).append("\"&");
		sb.append("genTradeTime=\"").append(this.getGenTradeTime()).append("\"&");

		// paymentType and requestId come in here even though neither crosses the Parcel, so after
		// unparcelling this string uses 0 for both.
		sb.append("payerId=\"").append(this.getPayerId()).append("\"&");
		sb.append("paymentType=\"").append(this.getPaymentType()).append("\"&");
		sb.append("requestId=\"").append(this.getRequestId()).append("\"&");
		sb.append("subject=\"").append(this.getSubject()).append("\"&");
		sb.append("totalFee=\"").append(this.getTotalFee()).append("\"&");
		// Last pair: it closes with a quote and no trailing '&'.
		sb.append("useCoupon=\"").append(this.getUseCoupon()).append("\"");
		return sb.toString();
	}

	public TradeData() {
		super();
	}

	/**
	 * Rebuilds a TradeData from a Parcel written by writeToParcel; each read must match the type
	 * and position of the matching write, or later values are read from the wrong bytes.
	 */
	public TradeData(Parcel in) {
		this();

		this.setTradeNo(in.readString());
		this.setTotalFee(in.readDouble());
		// Each nested object is read with its own class loader so its CREATOR can be found; an
		// object that was null when written comes back null.
		this.collector = in.readParcelable(ContactData.class.getClassLoader());
		this.payer = in.readParcelable(ContactData.class.getClassLoader());
		this.order = in.readParcelable(OrderData.class.getClassLoader());
		this.collectorVehicle = in.readParcelable(VehicleData.class
				.getClassLoader());
		this.payerVehicle = in.readParcelable(VehicleData.class
				.getClassLoader());

		// These four ints and the two doubles after them follow the five nested objects, the same
		// as in writeToParcel.
		this.setRefundStatus(in.readInt());
		this.setDetainedStatus(in.readInt());
		this.setPayerId(in.readInt());
		this.setCollectorId(in.readInt());
		this.setRefundFee(in.readDouble());
		this.setDetainedFee(in.readDouble());
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tradeNo);
		dest.writeDouble(this.totalFee);
		dest.writeParcelable(this.collector, flags);
		dest.writeParcelable(this.payer, flags);
		dest.writeParcelable(this.order, flags);
		dest.writeParcelable(this.collectorVehicle, flags);
		dest.writeParcelable(this.payerVehicle, flags);
		dest.writeInt(this.refundStatus);
		dest.writeInt(this.detainedStatus);
		dest.writeInt(this.payerId);
		dest.writeInt(this.collectorId);
		dest.writeDouble(this.refundFee);
		dest.writeDouble(this.detainedFee);
	}

	/**
	 * Android looks up this static field to rebuild TradeData objects; createFromParcel hands the
	 * Parcel to the Parcel constructor.
	 */
	public static final Creator<TradeData> CREATOR = new Creator<TradeData>() {

		public TradeData createFromParcel(Parcel source) {

			return new TradeData(source);
		}

		public TradeData[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable requires.
			return new TradeData[size];
		}
	};

}
