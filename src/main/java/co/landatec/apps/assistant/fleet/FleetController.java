/*
 * Fleet data goes through a single shared controller that sends fleet requests through the fleet
 * API and, only once the server replies with success, updates the local fleet store through
 * FleetDao and posts an EventBus event. Read methods such as getManagedFleets, getJoinedFleets and
 * getFleetVehicles return the locally cached rows at once and also start an incremental server
 * sync, whose result arrives later as an event rather than as a return value. The remaining
 * queries work only on local rows from FleetDao.getLoadContacts, filtering, grouping and
 * deduplicating drivers by fleet and uid. The sync timestamps in UserMetaDao and the cached
 * singleton are state shared by all calls.
 */
package co.landatec.apps.assistant.fleet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.data.FleetVehicleData;
import co.landatec.apps.assistant.api.data.FleetVehicleVo;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.JsonResultProgressHandler;
import co.landatec.apps.assistant.db.contentProvider.AppStore.Haoyun_Fleet.FleetType;
import co.landatec.apps.assistant.db.contentProvider.AppStore.Haoyun_Fleet_Contact;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.AddedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.FleetChangeEvent;
import co.landatec.apps.assistant.fleet.event.FleetCreateEvent;
import co.landatec.apps.assistant.fleet.event.FleetDriversEvent;
import co.landatec.apps.assistant.fleet.event.RemovedFleetEvent;
import co.landatec.apps.assistant.fleet.event.RemovedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.ShareLocationEvent;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.assistant.fleet.event.ui.FleetRefreshEvent;
import co.landatec.apps.assistant.load.event.SearchCarriedVehicleEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.util.StringUtils;

import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FleetController {
	private static final String TAG = "FleetController";
	/**
	 * Built on the first getInstance call and reused after that; cancelAll sets it back to null so
	 * the next call builds a fresh controller.
	 */
	private static FleetController mInstance;
	/**
	 * Context from the first getInstance call; the async success handlers use it to look up
	 * FleetDao.
	 */
	private Context mContext;
	private FleetDao fleetDao;
	/**
	 * Holds the last server timestamps for managed and joined fleets, which drive the incremental
	 * sync requests.
	 */
	private UserMetaDao userMetaDao;

	private FleetController(Context context) {
		this.mContext = context;
		fleetDao = FleetDao.getInstance(context);
		userMetaDao = new UserMetaDao();
	}

	public static FleetController getInstance() {
		return getInstance(MainApplication.getInstance());
	}

	/**
	 * The context only matters on the first call; later calls return the existing instance
	 * whatever context is passed.
	 */
	public static FleetController getInstance(Context con) {
		if (mInstance == null) {
			mInstance = new FleetController(con);

		}
		return mInstance;
	}

	/**
	 * Cancels the pending fleet API requests and drops the singleton; references already held by
	 * callers still point to the old controller.
	 */
	public void cancelAll() {
		ApiFactory.fleetApi().cancelAll(MainApplication.getInstance());
		mInstance = null;
	}

	public void createFleet(String fleetName, String remark, Context context) {
		// The progress handler shows the fleet_create_04 string while the request runs; on success
		// the returned fleet is stored locally as a managed fleet, then flagged as mine before
		// FleetCreateEvent is posted.
		ApiFactory.fleetApi().createFleet(fleetName, remark, new JsonResultProgressHandler<FleetData>(context, R.string.fleet_create_04) {
			@Override
			public void handleJsonData(JsonDataResult<FleetData> dataResult) {
				FleetData f = dataResult.getData(FleetData.class);
				FleetDao.getInstance(mContext).insertMyManagerFleet(f, "");
				f.setIsMine(1);
				EventBus.getDefault().post(new FleetCreateEvent(f));
			}

		});
	}

	/**
	 * The local row is deleted only after the server confirms; two events follow,
	 * RemovedFleetEvent and a UI FleetRefreshEvent.
	 */
	public void removeFleet(final int fleetId) {
		ApiFactory.fleetApi().deleteFleet(fleetId, new JsonResultHandler() {
			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				FleetDao.getInstance(mContext).delete(fleetId);

				RemovedFleetEvent removedFleetEvent = new RemovedFleetEvent();
				EventBus.getDefault().post(removedFleetEvent);
				EventBus.getDefault().post(new FleetRefreshEvent());
			}
		});
	}

	public void changeFleet(final FleetData fleetData) {
		// On success the caller's own fleetData object, not the server reply, is written locally,
		// marked as mine and posted in FleetChangeEvent.
		ApiFactory.fleetApi().changeFleetName(fleetData.getFleetId(), fleetData.getName(), fleetData.getRemark(), new JsonResultHandler<FleetData>() {
			@Override
			public void handleJsonData(JsonDataResult<FleetData> dataResult) {
				Log.d("tag", dataResult.toString());
				FleetDao.getInstance(mContext).update(fleetData, null);
				fleetData.setIsMine(1);
				EventBus.getDefault().post(new FleetChangeEvent(fleetData));
			}
		});
	}

	public void addVehicle(final ContactData contactData, final String fleetIds) {
		// fleetIds is a comma-separated list; "3,7" stores the contact as a Driver in fleets 3 and
		// 7. Each piece goes through Integer.parseInt, so "3, 7" with a space throws. The local
		// insert is skipped when vehicleId is not positive, but AddedVehicleEvent is still posted.
		ApiFactory.fleetApi().addVehicle(contactData.getVehicleId(), fleetIds, new JsonResultHandler() {
			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				String[] fleets = fleetIds.split(",");
				if (contactData.getVehicleId() > 0) {
					List<ContactData> contactDatas = new ArrayList<ContactData>();
					contactDatas.add(contactData);
					for (String fleetId : fleets) {
						fleetDao.addFleetContact(contactDatas, Haoyun_Fleet_Contact.UserType.Driver, Integer.parseInt(fleetId));
					}
				}
				AddedVehicleEvent addedVehicleEvent = new AddedVehicleEvent(true);
				addedVehicleEvent.setContactData(contactData);
				addedVehicleEvent.setEntrance2(true);
				EventBus.getDefault().post(addedVehicleEvent);
			}
		});
	}

	public FleetListData getFleetData(int fleetId) {
		return fleetDao.getFleetData(fleetId);
	}

	public List<FleetData> getManagedFleets() {
		// Managed fleets are type 1 locally; this cached list is returned before the server
		// replies, so it never contains this sync's changes.
		List<FleetData> list = fleetDao.getFleets(1);
		long lastTimestamp = userMetaDao.getManagedFleetsUpdate();
		// Asks for at most 1000 fleets changed since the stored timestamp. The timestamp advances
		// only on a non-empty reply, so an empty reply leaves it unchanged and posts no
		// SyncedFleetsEvent.
		ApiFactory.fleetApi().getManagedFleets(lastTimestamp, 1000, new JsonResultHandler<List<FleetListData>>() {

			@Override
			public void handleJsonData(JsonDataResult<List<FleetListData>> dataResult) {
				List<FleetListData> list = dataResult.getData(new TypeReference<List<FleetListData>>() {
				});
				if (list != null && !list.isEmpty()) {
					userMetaDao.setManagedFleetsUpdate(dataResult.getTimestamp());
					FleetDao.getInstance(mContext).bulkInsert(list, 1);
					List<FleetData> fleetDataList = FleetDao.getInstance(mContext).getFleets(1);
					SyncedFleetsEvent sfe = new SyncedFleetsEvent(fleetDataList);
					sfe.setManaged(true);
					EventBus.getDefault().post(sfe);
				}
			}
		});
		return list;
	}

	/**
	 * Keeps only fleets whose creator is the current user, dropping fleets shared to them; it also
	 * starts a managed-fleet sync through getManagedFleets, unlike getNoSharedLocalManagedFleets
	 * below.
	 */
	public List<FleetData> getNoSharedManagedFleets() {
		List<FleetData> fleetDataList = getManagedFleets();
		List<FleetData> noSharedFleetDataList = new ArrayList<FleetData>();
		for (FleetData fleetData : fleetDataList) {
			if (fleetData.getCreatedUserId() == UserController.getUid()) {
				noSharedFleetDataList.add(fleetData);
			}
		}
		return noSharedFleetDataList;
	}

	public List<FleetData> getLocalManagedFleets() {
		return fleetDao.getFleets(FleetType.MANAGER_TYPE.getVal());
	}

	/**
	 * Same creator filter as getNoSharedManagedFleets, but over local rows only, with no network
	 * request.
	 */
	public List<FleetData> getNoSharedLocalManagedFleets() {
		List<FleetData> fleetDataList = getLocalManagedFleets();
		List<FleetData> noSharedFleetDataList = new ArrayList<FleetData>();
		for (FleetData fleetData : fleetDataList) {
			if (fleetData.getCreatedUserId() == UserController.getUid()) {
				noSharedFleetDataList.add(fleetData);
			}
		}
		return noSharedFleetDataList;
	}

	/**
	 * Uses the default-context instance and reads only local rows.
	 */
	public static boolean hasManagedFleets() {
		return getInstance().getLocalManagedFleets().size() > 0;
	}

	public boolean isFleetMember(int driverContactId) {
		return fleetDao.getDriverByUid(driverContactId) != null;
	}

	public List<FleetData> getJoinedFleets() {
		// Joined fleets are type 0; the flow mirrors getManagedFleets but uses the joined-fleets
		// timestamp and marks the event as not managed.
		List<FleetData> list = fleetDao.getFleets(0);
		long lastTimestamp = userMetaDao.getJoinedFleetsUpdate();
		ApiFactory.fleetApi().getJoinedFleets(lastTimestamp, 1000, new JsonResultHandler<List<FleetListData>>() {

			@Override
			public void handleJsonData(JsonDataResult<List<FleetListData>> dataResult) {
				List<FleetListData> list = dataResult.getData(new TypeReference<List<FleetListData>>() {
				});
				if (list != null && !list.isEmpty()) {
					userMetaDao.setJoinedFleetsUpdate(dataResult.getTimestamp());
					FleetDao.getInstance(mContext).bulkInsert(list, 0);
					List<FleetData> fleetDataList = FleetDao.getInstance(mContext).getFleets(0);
					SyncedFleetsEvent sfe = new SyncedFleetsEvent(fleetDataList);
					sfe.setManaged(false);
					EventBus.getDefault().post(sfe);
				}
			}
		});
		return list;
	}

	public List<ContactData> getFleetVehicles(int fleetId) {
		// The newest stored vehicle time for this fleet becomes the sync start, so the server
		// returns only newer vehicle changes.
		long ts = fleetDao.getMaxFleetVehicleTime(fleetId);
		return getFleetVehicles(fleetId, ts);
	}

	public List<ContactData> getFleetVehicles(final int fleetId, long ts) {
		// Returned immediately; the server reply does not update this list, because the success
		// handler declares its own lContacts.
		final List<ContactData> lContacts = fleetDao.getFleetVehicles(fleetId, Haoyun_Fleet_Contact.UserType.Driver);
		ApiFactory.fleetApi().getFleetVehicles(fleetId, ts, 1000, new JsonResultHandler<List<FleetVehicleData>>() {
			public void handleJsonData(JsonDataResult<List<FleetVehicleData>> dataResult) {
				Log.v(TAG, "getFleetVehicles");
				List<FleetVehicleData> fleetVehicleDataList = dataResult.getData(new TypeReference<List<FleetVehicleData>>() {
				});
				if (fleetVehicleDataList != null && !fleetVehicleDataList.isEmpty()) {
					Log.v(TAG, fleetVehicleDataList.toString());
					List<ContactData> contacts = new ArrayList<ContactData>();
					for (FleetVehicleData data : fleetVehicleDataList) {
						// Each contact gets its vehicle's update date, load, size, type and volume
						// copied onto it before being merged into the fleet as a Driver.
						ContactData vv = data.getContact();
						vv.setUpdateDate(data.getVehicle().getUpdateDate());
						vv.setLoad(data.getVehicle().getLoad());
						vv.setLength(data.getVehicle().getLength());
						vv.setVehicleType(data.getVehicle().getType());
						vv.setVolume(data.getVehicle().getVolume());
						vv.setWidth(data.getVehicle().getWidth());
						vv.setHeight(data.getVehicle().getHeight());
						contacts.add(vv);
					}
					fleetDao.addFleetContact(contacts, Haoyun_Fleet_Contact.UserType.Driver, fleetId);
						// Re-reading after the merge gives listeners the full local driver list,
						// not just the changed rows.
						List<ContactData> lContacts = fleetDao.getFleetVehicles(fleetId, Haoyun_Fleet_Contact.UserType.Driver);			
						FleetDriversEvent fleetDriversEvent = new FleetDriversEvent();
						fleetDriversEvent.setContacts(lContacts);
						EventBus.getDefault().post(fleetDriversEvent);
					}
				}
			});
		return lContacts;
	}

	public List<ContactData> getLocalFleetVehicles(int fleetId) {
		return fleetDao.getFleetVehicles(fleetId, Haoyun_Fleet_Contact.UserType.Driver);
	}

	public void exitFleet(final int fleetId) {
		// After the server confirms, the whole fleet is deleted locally and
		// RemovedVehicleEvent(true) carries only the fleet id, whereas deleteVehicle posts false
		// with both ids.
		ApiFactory.fleetApi().exitFleet(fleetId, new JsonResultHandler() {
			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				RemovedVehicleEvent removedVehicleEvent = new RemovedVehicleEvent(true);
				removedVehicleEvent.setFleetId(fleetId);
				fleetDao.delete(fleetId);
				EventBus.getDefault().post(removedVehicleEvent);
			}
		});
	}

	/**
	 * Removes only this vehicle's Driver link from the fleet locally, after the server confirms.
	 */
	public void deleteVehicle(final int fleetId, final int vehicleId) {
		ApiFactory.fleetApi().deleteVehicle(fleetId, vehicleId, new JsonResultHandler() {
			public void handleJsonData(JsonDataResult dataResult) {
				RemovedVehicleEvent rve = new RemovedVehicleEvent(false);
				rve.setFleetId(fleetId);
				rve.setVehicleId(vehicleId);
				fleetDao.removeFleetContact(fleetId, vehicleId, Haoyun_Fleet_Contact.UserType.Driver);
				EventBus.getDefault().post(rve);
			};
		});
	}

	/**
	 * Sets the local shared-location flag to 1 and posts ShareLocationEvent with false;
	 * shareLocationCancel sets 0 and posts true.
	 */
	public void shareLocation(final int fleetId) {
		ApiFactory.fleetApi().shareLocation(fleetId, new JsonResultHandler() {
			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				fleetDao.updateSharedLocation(fleetId, 1);
				EventBus.getDefault().post(new ShareLocationEvent(false, fleetId));
			}
		});
	}

	public void shareLocationCancel(final int fleetId) {
		ApiFactory.fleetApi().shareLocationCancel(fleetId, new JsonResultHandler() {
			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				fleetDao.updateSharedLocation(fleetId, 0);
				EventBus.getDefault().post(new ShareLocationEvent(true, fleetId));
			}
		});
	}

	public boolean checkFleetVehicleRelation(int fleetId, int vehicleId) {
		return fleetDao.checkFleetVehicleRelation(fleetId, vehicleId) > 0;
	}


	public int getFleetMemberVehiclesCount() {
		return fleetDao.getDispatcherMembers(true);
	}

	/**
	 * Groups local load contacts by fleet. The first pass collects distinct fleet ids as map keys
	 * with null values; the second pass scans every contact once per fleet, so the cost is fleets
	 * times contacts. Output order follows HashMap iteration, not input order.
	 */
	public List<FleetVehicleVo> getFleetMemberVehicles() {
		List<ContactData> contacts = fleetDao.getLoadContacts();
		Map<Integer, FleetVehicleVo> map = new HashMap<Integer, FleetVehicleVo>();
		List<FleetVehicleVo> fleetVehicleVos = new ArrayList<FleetVehicleVo>();
		for (ContactData contact : contacts) {
			map.put(contact.getFleetId(), null);
		}
		for (Entry<Integer, FleetVehicleVo> entry : map.entrySet()) {
			FleetVehicleVo fleetVehicleVo = new FleetVehicleVo();
			List<ContactData> contactDatas = new ArrayList<ContactData>();
			for (ContactData contact : contacts) {
				if (contact.getFleetId() == entry.getKey()) {
					// Id and name are taken from every row of the fleet, including rows skipped
					// below.
					fleetVehicleVo.setFleetId(contact.getFleetId());
					fleetVehicleVo.setFleetName(contact.getFleetName());
					// A contact counts only with a vehicle, a uid, Driver type and an app login;
					// with fleet 2 having one such driver and fleet 5 only one with isAppLogin 0,
					// only fleet 2 gets a VO.
					if ((contact.getVehicleId() == 0) || (contact.getUid() == 0) || (contact.getType() != Haoyun_Fleet_Contact.UserType.Driver.getValue()) ||(contact.getIsAppLogin()==0))
						continue;
					else {
						contactDatas.add(contact);
					}
				}
			}
			fleetVehicleVo.setContactDatas(contactDatas);
			// Fleets left with no qualifying driver are dropped from the result.
			if (!contactDatas.isEmpty()) {
				fleetVehicleVos.add(fleetVehicleVo);
			}
		}
		map.clear();
		return fleetVehicleVos;
	}
	/**
	 * Case-sensitive substring match on name or plate number. An empty keyword matches every
	 * contact that has a name or plate. A driver in two fleets can appear twice, since
	 * getDriversOfDispatcher keeps one row per membership.
	 */
	public List<ContactData> searchContacts(String keyword) {
		List<ContactData> sContacts = getDriversOfDispatcher();
		List<ContactData> rContacts = new ArrayList<ContactData>();
		for (ContactData contact : sContacts) {
			if ((contact.getName() != null && contact.getName().indexOf(keyword) > -1)
					|| (contact.getPlateNumber() != null && contact.getPlateNumber().indexOf(keyword) > -1)) {
				rContacts.add(contact);
			}
		}
		return rContacts;
	}
	/**
	 * Returns nothing; results, including an empty list for an empty keyword, are posted as
	 * SearchCarriedVehicleEvent. The input is deduplicated by uid.
	 */
	public void searchNRContacts(String keyword) {
		List<ContactData> sContacts = getNRDriversOfDispatcher();
		List<ContactData> rContacts = new ArrayList<ContactData>();
		 if (TextUtils.isEmpty(keyword)) {
		 SearchCarriedVehicleEvent searchCarriedVehicleEvent = new
		 SearchCarriedVehicleEvent();
		 searchCarriedVehicleEvent.setContacts(rContacts);
		 EventBus.getDefault().post(searchCarriedVehicleEvent); 
		 }
		 else {
		for (ContactData contact : sContacts) {
			// The flag makes each contact land in the list at most once, testing name, then plate,
			// then phone.
			boolean added = false;
			if (!StringUtils.isEmpty(contact.getName())&&(contact.getName().indexOf(keyword)>-1)) {
				rContacts.add(contact);
				added = true;
			}
			if (!added && !StringUtils.isEmpty(contact.getPlateNumber()) && (contact.getPlateNumber().indexOf(keyword)>-1)) {
				rContacts.add(contact);
				added = true;
			}
			if (!added && !StringUtils.isEmpty(contact.getPhone()) && (contact.getPhone().indexOf(keyword)>-1)) {
				rContacts.add(contact);
			}
		}
			SearchCarriedVehicleEvent searchCarriedVehicleEvent = new SearchCarriedVehicleEvent();
			searchCarriedVehicleEvent.setContacts(rContacts);
			EventBus.getDefault().post(searchCarriedVehicleEvent);
		}
	}

	/**
	 * Keeps rows with a vehicle, a uid and Driver type, one per fleet membership, so the same
	 * driver can occur once per fleet.
	 */
	public List<ContactData> getDriversOfDispatcher() {
		List<ContactData> sContacts = fleetDao.getLoadContacts();
		List<ContactData> rContacts = new ArrayList<ContactData>();
		for (ContactData contact : sContacts) {
			if ((contact.getVehicleId() == 0) || (contact.getUid() == 0)|| (contact.getType() != Haoyun_Fleet_Contact.UserType.Driver.getValue()))
				continue;
			else
				rContacts.add(contact);
		}
		return rContacts;
	}

	public List<ContactData> getNRDriversOfDispatcher() {
		List<ContactData> sContacts = fleetDao.getLoadContacts();
		// Keyed by uid, so a later row for the same driver replaces an earlier one and the last
		// row seen is kept.
		Map<Integer, ContactData> map = new HashMap<Integer, ContactData>();
		for (ContactData contact : sContacts) {
			if ((contact.getVehicleId() == 0) || (contact.getUid() == 0) || (contact.getType() != Haoyun_Fleet_Contact.UserType.Driver.getValue()))
				continue;
			else
				map.put(contact.getUid(), contact);
		}
		List<ContactData> rContacts = new ArrayList<ContactData>();
		for (Iterator<Entry<Integer, ContactData>> iterator = map.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<Integer, ContactData> entry = iterator.next();
			rContacts.add(entry.getValue());
		}
		for (ContactData contactData : rContacts) {
			int userId = contactData.getUid();
			String fleetNames = "";
			// The scan covers all load contacts, not only the filtered drivers, so every row with
			// the same uid adds its fleet name; uid 9 in fleets "A" and "B" builds "A,B,".
			for (ContactData contactData1 : sContacts) {
				if (userId == contactData1.getUid()) {
				fleetNames += contactData1.getFleetName() + ",";
				}
			}
			// Cutting at the last comma removes the trailing separator, turning "A,B," into "A,B";
			// a driver with no matching rows keeps "".
			if (fleetNames.length() > 0)
				fleetNames = fleetNames.substring(0,
						fleetNames.lastIndexOf(","));
			// Sets the names on the DAO's ContactData objects directly, not on copies made here.
			contactData.setFleetNames(fleetNames);
		}
		return rContacts;
	}

	public List<ContactData> getDrivers(Integer[] uids) {
		// Combines the two getDrivers results (flag true, then false); addAll needs the first list
		// to be mutable, and nothing removes a uid present in both.
		List<ContactData> contactDatas = fleetDao.getDrivers(uids, true);
		contactDatas.addAll(fleetDao.getDrivers(uids, false));
		List<ContactData> contactVos1 = fleetDao.getLoadContacts();
		for (Iterator<ContactData> iterator = contactDatas.iterator(); iterator
				.hasNext();) {
			ContactData contactData = iterator.next();
			// Rows without a name are removed through the iterator, which allows removal during
			// the loop.
			if (contactData.getName() == null) {
				iterator.remove();
				continue;
			}
			int userId = contactData.getUid();
			String fleetNames = "";
			for (ContactData contactData1 : contactVos1) {
				if (userId == contactData1.getUid()) {
					fleetNames += contactData1.getFleetName() + ",";
				}
			}

			if (fleetNames.length() > 0)
				fleetNames = fleetNames.substring(0,
						fleetNames.lastIndexOf(","));
			contactData.setFleetNames(fleetNames);

		}
		return contactDatas;
	}

	// 自定义回调事件
	public void createFleet(String fleetName, String remark, Context context,
			final FleetController.Listener fleetControllerListener) {
		// Same flow as the other createFleet, but the new fleet goes to the given listener instead
		// of EventBus; the listener must be non-null or the success handler throws.
		ApiFactory.fleetApi().createFleet(fleetName, remark, new JsonResultProgressHandler<FleetData>(context, R.string.fleet_create_04) {
					@Override
					public void handleJsonData(JsonDataResult<FleetData> dataResult) {
						FleetData f = dataResult.getData(FleetData.class);
						FleetDao.getInstance(mContext).insertMyManagerFleet(f, "");
						f.setIsMine(1);
						fleetControllerListener.createFleetEvent(f);
					}
				});

	}

	/**
	 * Callback for the listener overload of createFleet, called on success with the stored fleet.
	 */
	public interface Listener {
		public void createFleetEvent(FleetData f);

	}
}
