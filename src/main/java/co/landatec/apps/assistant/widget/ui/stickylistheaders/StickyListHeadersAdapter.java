package co.landatec.apps.assistant.widget.ui.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * <p/>
 * 实现这个接口使用ListAdapter
 * 仅通过StickyListHeadersListView.setAdapter().来使用
 *
 *
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 返回给定位置的headerView
	 *
	 * @param position 数据适配器中的position.
	 * @param convertView 跟 ListView.getView 方法一致
	 * @param parent      跟 ListView.getView 方法一致
	 * @return header的内容, 这个headerView将被reused
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * 根据给定的数据(position)来返回一个id.
	 * 仅仅在给定的View是唯一的。
	 * 这个实现帮助分组相同位置的内容.
	 *
	 * @param position the position to find the header id for
	 * @return id 给定位置的header id
	 */
	long getHeaderId(int position);
}
