/*
 * Backs a checklist of fleets, each row a fleet checkbox over a nested list of that fleet's
 * contacts. Every bind builds a new LoadContactsSubAdapter, stores it on the fleet object, and
 * adds the fleet's contacts once to a flat list. getCheckedContacts and updateContacts work on
 * that flat list. The public REFRESH_TYPE decides how a bind reconciles the fleet box with its
 * contacts. A contact click sets it to SUB before marking the fleet, so the rebind that follows
 * keeps that single choice.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetVehicleVo;
import co.landatec.apps.assistant.widget.ListInListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadContactsAdapter extends BaseAdapter {
    /**
     * Holds the list passed to initData itself, not a copy.
     */
    private List<FleetVehicleVo> list = new ArrayList<FleetVehicleVo>();

    //flat list of the contacts of all fleets
    private List<ContactData> contacts = new ArrayList<ContactData>();
    //fleets whose contacts are already in the flat list
    private List<FleetVehicleVo> gatheredFleets = new ArrayList<FleetVehicleVo>();
    /**
     * Total number of contacts across the fleets given to initData.
     */
    private int contactsCount;
    private Context context;
    private LayoutInflater inFlater;

    public enum RefreshType {DEFAULT, SEARCH, SUB, MAP}

    /**
     * Read on every bind and never reset here, so it keeps its last value, such as SUB after a
     * contact click, until a caller changes it.
     */
    public RefreshType REFRESH_TYPE = RefreshType.DEFAULT;

    public LoadContactsAdapter(Context context) {
        this.context = context;
        this.inFlater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FleetVehicleVo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FleetVehicleVo fleetVehicleVo = getItem(i);
        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inFlater.inflate(R.layout.item_fleet_contact_check, null);
            viewHolder.vCheckBox = (CheckBox) view.findViewById(R.id.checkbox_contact_all);
            viewHolder.vFleetName = (TextView) view.findViewById(R.id.fleet_name);
            viewHolder.vListView = (ListInListView) view.findViewById(R.id.vehicle_list);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.vFleetName.setText(fleetVehicleVo.getFleetName());
        viewHolder.vCheckBox.setChecked(fleetVehicleVo.isChecked());

        // A new sub adapter is made on each bind, so checked states must live on the contact and
        // fleet objects, not in the adapter.
        final LoadContactsSubAdapter loadContactsSubAdapter = new LoadContactsSubAdapter(context);
        //each fleet item holds its own sub adapter
        fleetVehicleVo.setLoadContactsSubAdapter(loadContactsSubAdapter);
        loadContactsSubAdapter.addData(fleetVehicleVo.getContactDatas());
        // Each fleet's contacts join the flat list once, the first time the fleet is bound.
        // Example: fleets with 3 and 2 contacts give 5; once both are bound, later binds add
        // nothing.
        if (!gatheredFleets.contains(fleetVehicleVo)) {
            gatheredFleets.add(fleetVehicleVo);
            contacts.addAll(fleetVehicleVo.getContactDatas());
        }
        viewHolder.vListView.setAdapter(loadContactsSubAdapter);

        // SEARCH and SUB leave the fleet box and contacts as they are. MAP sets the fleet from the
        // sub adapter's hasAllChecked result. DEFAULT hands the fleet's checked state to
        // setCheckedOnList.
        switch (REFRESH_TYPE) {
            case SEARCH:
                break;
            case SUB:
                break;
            case MAP:
                boolean allFeetChecked = loadContactsSubAdapter.hasAllChecked();
                fleetVehicleVo.setChecked(allFeetChecked);
                viewHolder.vCheckBox.setChecked(allFeetChecked);
                break;
            case DEFAULT:
                loadContactsSubAdapter.setCheckedOnList(fleetVehicleVo.isChecked());
                break;
        }

        viewHolder.vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                 // Passing the inverse of the row's current checkbox makes each click toggle that
                 // contact.
                 CheckBox cbx =(CheckBox) view.findViewById(R.id.checkbox_contact);
                 loadContactsSubAdapter.setCheckOnOne(position, !cbx.isChecked());
                 boolean hasAllChecked = loadContactsSubAdapter.hasAllChecked();
                 // Set to SUB so the rebind triggered by setCheckOnOne skips the DEFAULT branch,
                 // which would call setCheckedOnList with the fleet state.
                 REFRESH_TYPE=RefreshType.SUB;
                 // i is the fleet's position from this bind. The fleet is marked checked only when
                 // the sub adapter reports all its contacts checked.
                 setCheckOnOne(i, hasAllChecked);
            }
        });
        //not strong focused
        viewHolder.vListView.setFocusable(false);

        return view;
    }

    private class ViewHolder {

        public CheckBox vCheckBox;
        public TextView vFleetName;
        public ListInListView vListView;

    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * clear the fleet list
     */
    public void clear() {
        list.clear();
    }

    /**
     * An empty list is ignored and the old fleets stay. Otherwise clear() first empties the
     * previously stored list object, which is the caller's earlier list. Then the new list, an
     * emptied flat list, an emptied gathered set and a zeroed count take over.
     */
    public void initData(List<FleetVehicleVo> vehicleVos) {
        if (!vehicleVos.isEmpty()) {
            clear();
            this.list = vehicleVos;
            contacts.clear();
            gatheredFleets.clear();
            // Reset first because initContactsCount adds to the current value.
            contactsCount = 0;
            initContactsCount(vehicleVos);
            notifyDataSetChanged();
        }
    }


    /**
     * set check box on fleet checked
     * @param i list index
     * @param checked whether the fleet is checked
     */
    public void setCheckOnOne(int i, boolean checked) {
        FleetVehicleVo fleetVehicleVo = getItem(i);
        fleetVehicleVo.setChecked(checked);
        notifyDataSetChanged();
    }

    /**
     * Only contacts of fleets already bound by getView are in the flat list, so contacts of fleets
     * never shown are not returned. Duplicates collapse by ContactData's equals and hashCode.
     */
    public Set<ContactData> getCheckedContacts() {
        Set<ContactData> contactDatas = new HashSet<>();
        for (ContactData contactData : contacts) {
            if (contactData.isChecked()) {
                contactDatas.add(contactData);
            }
        }
        return contactDatas;
    }

    /**
     * Adds each fleet's contact count to contactsCount. Example: fleets with 4 and 6 contacts add
     * 10 to whatever the count already was.
     */
    public void initContactsCount(List<FleetVehicleVo> vehicleVos) {
        for (FleetVehicleVo vehicleVo : vehicleVos) {
            contactsCount += vehicleVo.getContactDatas().size();
        }
    }

    /**
     * synchronous to original list
     * @param resource updated contact data
     */
    public void updateContacts(ContactData resource) {
        // Matches on fleet id and uid together. Example: a resource with fleet 7 and uid 42
        // updates only entries with both values, not uid 42 in fleet 8. No refresh is triggered
        // here.
        for (ContactData contactData : contacts) {
            int f1 = resource.getFleetId();
            int f2 = contactData.getFleetId();
            int u1 = resource.getUid();
            int u2 = contactData.getUid();
            //when equal
            if (f1 == f2 && u1 == u2) {
                contactData.setChecked(resource.isChecked());
            }
        }
    }


}
