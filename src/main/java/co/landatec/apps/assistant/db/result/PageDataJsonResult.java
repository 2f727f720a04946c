/*
 * Adds paging counts to DataJsonResult: data_size holds the size given for the current page's data
 * and total_num the overall total given by the caller. The four-argument constructor sets status,
 * data and both counts at once, and neither count is checked against the data or against each
 * other.
 */
package co.landatec.apps.assistant.db.result;

/**
 * 分页数据的JsonResult
 */
public class PageDataJsonResult<T> extends DataJsonResult<T> {

	private static final long serialVersionUID = -7043345029093927146L;

	/**
	 * Both counts stay 0 when the no-argument constructor is used and no setter is called.
	 */
	private int data_size;
	
	private int total_num;

	/*==================================================
	 * Constructors
	 *==================================================*/
	public PageDataJsonResult() {
	}

	public PageDataJsonResult(Status status, T data, int dataSize, int totalNum) {
		this.setStatus(status.getValue());
		this.setData(data);
		this.setData_size(dataSize);
		this.setTotal_num(totalNum);
	}

	/*==================================================
	 * Getter and Setter
	 *==================================================*/

	public int getData_size() {
		return data_size;
	}

	public void setData_size(int data_size) {
		this.data_size = data_size;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}
	
}
