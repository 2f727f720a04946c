/*
 * Backs an expandable list whose group positions have fixed roles: positions 0 and 2 show a named
 * header above fleet rows, and every other position shows a different header, where position 1
 * opens fleet creation when tapped. Child rows under 0 and 2 open the fleet members screen,
 * passing 1 or 0 as "is_mine". The adapter keeps the caller's category list by reference.
 * replaceAll refills that list, and the addAllOf methods swap the fleet list of group 0 or 2. Each
 * of these then calls notifyDataSetChanged so the list redraws.
 */
package co.landatec.apps.assistant.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.fleet.activity.FleetCreateActivity;
import co.landatec.apps.assistant.fleet.activity.FleetMembersActivity;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.main.vo.FleetCategoryVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor overwrites this empty list with the caller's list without copying it, so
     * replaceAll clears and refills the caller's own list.
     */
    private List<FleetCategoryVo> categories = new ArrayList<>();
    private Context ctx;

    public CustomExpandableListViewAdapter(List<FleetCategoryVo> categories, Context ctx) {
        this.categories = categories;
        this.ctx = ctx;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every category, including position 1, must return a non-null fleet list, because its
        // size is read here for each group.
        return categories.get(groupPosition).getFleetDataList().size();
    }

    @Override
    public FleetCategoryVo getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public FleetData getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getFleetDataList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group 5 gets id 5, and child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is never reused for headers, so each call builds a fresh view with a fresh
        // listener and text.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        //加载布局
        if (groupPosition == 0 || groupPosition == 2) {
            v = inflater.inflate(R.layout.fragment_fleets_group_0, parent, false);
        } else {
            v = inflater.inflate(R.layout.fragment_fleets_group_1, parent, false);
        }
        // Only position 1 reacts to taps on the header itself; it starts creation with both
        // boolean arguments false.
        if (groupPosition == 1) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FleetCreateActivity.actionStart(ctx, false,false);
                }
            });
        }
        //设置分组名称
        if (groupPosition == 0 || groupPosition == 2) {
            // Only the layout used for groups 0 and 2 is looked up for groupName, so other
            // positions never set a title.
            TextView groupName = (TextView) v.findViewById(R.id.groupName);
            FleetCategoryVo category = categories.get(groupPosition);
            groupName.setText(category.getName());
        }
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //每次加载均重写视图
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Group 0 and group 2 children each inflate their own layout on every call; any other
        // group keeps the incoming convertView unchanged and gets no binding below.
        if (groupPosition == 0) {
            v = inflater.inflate(R.layout.fragment_fleets_custom_child_01, parent, false);
        } else if (groupPosition == 2) {
            v = inflater.inflate(R.layout.fragment_fleets_custom_child_02, parent, false);
        }

        // This value fills the row now, while the click listeners look the child up again with
        // getChild when tapped.
        final FleetData fleetData = categories.get(groupPosition).getFleetDataList().get(childPosition);
        if (groupPosition == 0) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fleets under group 0 are opened with "is_mine" set to 1.
                    launcherFleetMembers(getChild(groupPosition, childPosition), 1);
                }
            });

            TextView fleetLogo = (TextView) v.findViewById(R.id.fleet_logo);
            TextView fleetName = (TextView) v.findViewById(R.id.fleet_name);
            TextView shareName = (TextView) v.findViewById(R.id.fleet_sharer_name);
            // The logo shows the first character of the name, so "Alpha" gives "A"; an empty name
            // shows the literal placeholder instead.
            if (fleetData.getName().length() > 0) {
                fleetLogo.setText(fleetData.getName().substring(0, 1));
            } else {
                fleetLogo.setText("empty");
            }
            fleetName.setText(fleetData.getName());
            // When the creator differs from the current user, the creator's contact name from
            // FleetDao fills the shared-by label. Otherwise the label is set to GONE, which also
            // clears it on a view that showed it before.
            if (fleetData.getCreatedUserId() != UserController.getUid()) {
                shareName.setVisibility(View.VISIBLE);
                ContactData contactData = FleetDao.getInstance().getContactByUid(fleetData.getCreatedUserId());
                shareName.setText("(由" + contactData.getName() + "共享)");
            } else {
                shareName.setVisibility(View.GONE);
            }
        } else if (groupPosition == 2) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fleets under group 2 are opened with "is_mine" set to 0.
                    launcherFleetMembers(getChild(groupPosition, childPosition), 0);
                }
            });

            TextView dispatcherName = (TextView) v.findViewById(R.id.fleet_dispatcher_name);
            TextView fleetLogo = (TextView) v.findViewById(R.id.fleet_logo);
            TextView fleetName = (TextView) v.findViewById(R.id.fleet_name);
            FleetListData listData = null;
            // Dispatcher names come from the locally stored fleet record; if there is no record or
            // it has no contacts, str stays empty and the label is blanked.
            listData = FleetDao.getInstance(ctx).getFleetData(fleetData.getFleetId());
            String str = "";
            if (listData != null && listData.getContacts() != null) {
                StringBuilder sb = new StringBuilder(200);
                // Contacts with empty names are skipped, and each kept name is followed by a
                // comma: names A, "", B build "A,B,".
                for (ContactData lvo : listData.getContacts()) {
                    if (!StringUtils.isEmpty(lvo.getName())) {
                        sb.append(lvo.getName()).append(",");
                    }
                }
                str = sb.toString();
            }
            if (str.length() > 0) {
                // The trailing comma is cut off, so "A,B," is shown as "A,B" after the prefix; the
                // length check above keeps substring from going negative.
                dispatcherName.setText("车队调度：" + str.substring(0, str.length() - 1));
            } else {
                dispatcherName.setText("");
            }

            if (fleetData.getName().length() > 0) {
                fleetLogo.setText(fleetData.getName().substring(0, 1));
            } else {
                fleetLogo.setText("empty");
            }
            fleetName.setText(fleetData.getName());
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 返回true，允许子项的点击事件
        return true;
    }

    //设置已加入的车队列表
    public void addAllOfJoinFleets(List<FleetData> fleetDataList) {
        // Position 2 holds joined fleets, so the category list must have at least three groups
        // before this is called.
        getGroup(2).setFleetDataList(fleetDataList);
        //通知 UI 刷新
        notifyDataSetChanged();
    }

    //设置管理的车队列表
    public void addAllOfManagerFleets(List<FleetData> fleetDataList) {
        // Position 0 holds the fleets the user manages.
        getGroup(0).setFleetDataList(fleetDataList);
        //通知 UI 刷新
        notifyDataSetChanged();
    }

    private void launcherFleetMembers(FleetData fleetData, int type) {
        Intent intent = new Intent(ctx, FleetMembersActivity.class);
        // The cast needs FleetData to be Parcelable at runtime, or a ClassCastException is thrown
        // before the activity starts.
        intent.putExtra("fleet", (Parcelable) fleetData);
        intent.putExtra("is_mine", type);
        ctx.startActivity(intent);
    }

    public void replaceAll(List<FleetCategoryVo> categoryVoList) {
        // categoryVoList must not be the held list itself, since clear() would empty it before
        // addAll copies from it.
        categories.clear();
        categories.addAll(categoryVoList);
        notifyDataSetChanged();
    }
}
