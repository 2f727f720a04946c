/*
 * Carries one request exchanged between users and passes it between Android components as a
 * Parcelable. It holds sender and receiver ids, a fee, a text or voice message, and the linked
 * order, trade and vehicles. writeToParcel and the Parcel constructor must walk the fields in the
 * same sequence, and the nested OrderData, TradeData, ContactData and VehicleData objects travel
 * inside the same parcel. The creation time needs special handling because a Timestamp is sent as
 * its millisecond value.
 */
package co.landatec.apps.assistant.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Timestamp;

public class RequestData implements Parcelable {

	private int requestId;
	private int senderId;
	private int receiverId;
	private double totalFee;
	private String requestMsg;
	private String voice;
	private long duration;
	private int orderId;
	private long expiredTime;
	private int status;
	private String tradeNo;
	private TradeData trade;
	private int requestType;
	private ContactData sender;
	/**
	 * Only the getTime() milliseconds of this Timestamp cross the parcel, so any sub-millisecond
	 * nanos are lost.
	 */
	private Timestamp createdDate;
	private OrderData order;
	private VehicleData senderVehicle;
    private String address;
	private String pic;
    private String msgId;
	private VehicleData receiverVehicle;

	/**
	 * Android uses CREATOR to rebuild requests; newArray leaves all slots null.
	 */
	public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
		@Override
		public RequestData createFromParcel(Parcel in) {
			return new RequestData(in);
		}

		@Override
		public RequestData[] newArray(int size) {
			return new RequestData[size];
		}
	};

	public RequestData() {

	}

	/**
	 * Reads back each value in the order writeToParcel wrote it. Nested objects are resolved with
	 * this class's loader and come back null where null was written.
	 */
	public RequestData(Parcel in) {
		setRequestId(in.readInt());
		setSenderId(in.readInt());
		setReceiverId(in.readInt());
		setTotalFee(in.readDouble());
		setRequestMsg(in.readString());
		setVoice(in.readString());
		setDuration(in.readLong());
		setOrderId(in.readInt());
		setExpiredTime(in.readLong());
		setStatus(in.readInt());
		setTradeNo(in.readString());
		setTrade(in.<TradeData>readParcelable(getClass().getClassLoader()));
		setRequestType(in.readInt());
		setSender(in.<ContactData>readParcelable(getClass().getClassLoader()));
		// Zero marks a missing creation time: writeToParcel writes 0 for a null createdDate, and
		// this branch substitutes the current time. For example, a request with no date unpacked
		// at 1,700,000,000,000 ms gets that value. A real time of exactly 0 is treated the same
		// way.
		long c = in.readLong();
		if (c != 0) {
			setCreatedDate(new Timestamp(c));
		}else {
			setCreatedDate(new Timestamp(System.currentTimeMillis()));
		}
		setOrder(in.<OrderData>readParcelable(getClass().getClassLoader()));
		setSenderVehicle(in.<VehicleData>readParcelable(getClass().getClassLoader()));
        setAddress(in.readString());
		setPic(in.readString());
        setMsgId(in.readString());
		setReceiverVehicle(in.<VehicleData>readParcelable(getClass().getClassLoader()));
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public ContactData getSender() {
		return sender;
	}

	public void setSender(ContactData sender) {
		this.sender = sender;
	}

	public Timestamp getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Timestamp createdDate) {
		this.createdDate = createdDate;
	}

	public OrderData getOrder() {
		return order;
	}

	public void setOrder(OrderData order) {
		this.order = order;
	}

	public VehicleData getSenderVehicle() {
		return senderVehicle;
	}

	public void setSenderVehicle(VehicleData senderVehicle) {
		this.senderVehicle = senderVehicle;
	}

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

	public TradeData getTrade() {
		return trade;
	}

	public void setTrade(TradeData trade) {
		this.trade = trade;
	}

	public VehicleData getReceiverVehicle() {
		return receiverVehicle;
	}

	public void setReceiverVehicle(VehicleData receiverVehicle) {
		this.receiverVehicle = receiverVehicle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(requestId);
		dest.writeInt(senderId);
		dest.writeInt(receiverId);
		dest.writeDouble(totalFee);
		dest.writeString(requestMsg);
		dest.writeString(voice);
		dest.writeLong(duration);
		dest.writeInt(orderId);
		dest.writeLong(expiredTime);
		dest.writeInt(status);
		dest.writeString(tradeNo);
		// writeParcelable stores the class name before the object, which lets the reader choose
		// the matching Creator for TradeData.
		dest.writeParcelable(trade, flags);
		dest.writeInt(requestType);
		dest.writeParcelable(sender, flags);
		// A null createdDate is written as 0 so the reader always finds a long at this position;
		// the reader then turns 0 into the current time.
		if (null != createdDate)
			dest.writeLong(createdDate.getTime());
		else
			dest.writeLong(0);
		dest.writeParcelable(order, flags);
		dest.writeParcelable(senderVehicle, flags);
        dest.writeString(address);
		dest.writeString(pic);
        dest.writeString(msgId);
		dest.writeParcelable(receiverVehicle, flags);
	}
}
