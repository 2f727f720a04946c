/*
 * Lets the user pick a city and hands the chosen name and code back to the caller as the activity
 * result, using code 20 or 21 depending on the IS_START extra. The list holds two placeholder rows
 * (a search box at position 0 and the current-city row at position 1), then history cities from
 * HistoryCityDao, then node cities from a string resource. Typing in the search box runs a
 * name-prefix query on the city table, refills searchCity and shows a popup; clearing the box
 * closes it. Location results and popup changes reach the views through the handler, which runs on
 * the main thread.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.db.database.DBHelper;
import co.landatec.apps.assistant.db.database.HistoryCityDao;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.model.City;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.PinyinUtil;
import co.landatec.apps.assistant.widget.adapter.SearchCityListAdapter;
import co.landatec.apps.assistant.widget.popup.SearchCityPopView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fields shared by the inner adapter, the handler and the listeners (editSearch, searchCity,
 * lngCityName, topViewHolder) tie the list, the search popup and the location callback together.
 */
public class ChooseCityActivity extends StatActivity {

    // ~~~ 类型定义
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // 选择城市列表的各项子类型
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> list;
        /**
         * Three view types, matching the values 0, 1 and 2 that getItemViewType returns; ListView
         * needs every type to lie in 0 up to this count minus one.
         */
        final int VIEW_TYPE = 3;

        public ListAdapter(Context context, List<City> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // The count includes the two placeholder rows, so 3 history cities and 10 node cities
            // give 15 rows.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, and onItemClick relies on this to index allCitiesList
            // directly and to spot the location row at id 1.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gives type 2 (search box), position 1 gives type 1 (current-city row),
            // and every later position gives type 0 (an ordinary city row).
            int itemtype = 0;
            if (position == 0) {
                itemtype = 2;
            } else if (position == 1) {
                itemtype = 1;
            }
            return itemtype;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 1) {
                if (convertView == null) {
                    // This sets the activity's topViewHolder field, so the activity keeps the
                    // holder of the most recently bound location row.
                    topViewHolder = new TopViewHolder();
                    convertView = inflater.inflate(R.layout.item_city_locating,
                            null);
                    topViewHolder.layoutSection = (LinearLayout) convertView
                            .findViewById(R.id.layout_section);
                    topViewHolder.alpha = (TextView) convertView
                            .findViewById(R.id.alpha);
                    topViewHolder.name = (TextView) convertView
                            .findViewById(R.id.lng_city);
                    convertView.setTag(topViewHolder);
                } else {
                    topViewHolder = (TopViewHolder) convertView.getTag();
                }
                // lngCityName starts as the "locating" text and is replaced by the saved or
                // located city, so each rebind after notifyDataSetChanged shows the latest value.
                topViewHolder.name.setText(lngCityName);
                topViewHolder.layoutSection.setVisibility(View.VISIBLE);
                topViewHolder.alpha.setText("当前所在地");

            } else if (type == 2) {

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.search_item, null);
                    // editSearch is an activity field, so the UPDATE_LOCTION case in the handler
                    // can refocus this same box; it stays null until row 0 has been bound once.
                    editSearch = (EditText) convertView
                            .findViewById(R.id.city_keyword);
                    // The EditText itself is stored as the tag, so a recycled type-2 view gives it
                    // back without another lookup.
                    convertView.setTag(editSearch);

                } else {
                    editSearch = (EditText) convertView.getTag();

                }
                editSearch.setFocusable(true);
                editSearch.setFocusableInTouchMode(true);
                editSearch.requestFocus();

                // On each text change the box content becomes searchText; empty text closes the
                // popup, and any other text rebuilds the popup's results and shows it.
                editSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        Log.d("tag", "s:" + s + "start " + start + " before "
                                + before);
                        searchText = s.toString();

                        if (s.toString().length() == 0) {
                            Log.d("tag", "searchText" + "0");

                            // Dismissal is posted as a message rather than done here, so it runs
                            // later from the handler's queue.
                            Message msg = new Message();
                            msg.what = DISMISS_POPVIEW;
                            handler.sendMessage(msg);
                            searchCityPopView.setFocusable(false);

                        } else {
                            Log.d("tag", "searchText" + searchText);
                            // 清空之前的数据，这样才不会重复

                            searchCity.clear();

                            List<City> citieslist = searchCityList(searchText);

                            // With no match, the typed text itself becomes a City that has only a
                            // name, so typing a name missing from the table still offers that name
                            // in the popup.
                            if (citieslist.size() == 0) {// 结果为0就显示输入的
                                City city = new City();
                                city.setName(searchText);
                                searchCity.add(city);

                            } else {
                                searchCity.addAll(citieslist);
                            }

                            // searchCity is the list given to searchCityListAdapter in onCreate,
                            // so this refresh redraws the popup with the new results.
                            searchCityListAdapter.notifyDataSetChanged();
                            // 改变了状态就显示appwindow
                            if (searchCityPopView != null) {
                                searchCityPopView.show();
                            }
                            searchCityPopView.setFocusable(false);
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city, null);
                    holder = new ViewHolder();
                    holder.layoutSection = (LinearLayout) convertView
                            .findViewById(R.id.layout_section);
                    holder.alpha = (TextView) convertView
                            .findViewById(R.id.alpha);
                    holder.name = (TextView) convertView
                            .findViewById(R.id.text_city_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A section header is shown when this row's alpha differs from the previous row's.
                // Type-0 rows start at position 2, so the previous row is a placeholder or a city.
                // The alphas "#" and "@" are shown as the history and logistics-node labels. For
                // example, the first node city after the history rows starts the node section, and
                // later node cities hide their header.
                if (position >= 1) {

                    holder.name.setText(list.get(position).getName());
                    String currentStr = PinyinUtil.getAlpha(list.get(position)
                            .getPinyi());
                    String previewStr = ((position - 1) >= 0) ? PinyinUtil
                            .getAlpha(list.get(position - 1).getPinyi()) : " ";
                    if (!previewStr.equals(currentStr)) {
                        holder.layoutSection.setVisibility(View.VISIBLE);
                        if (currentStr.equals("#")) {
                            currentStr = "历史记录";
                        } else if (currentStr.equals("@")) {
                            currentStr = "物流节点城市";
                        }
                        holder.alpha.setText(currentStr);
                    } else {
                        holder.layoutSection.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            LinearLayout layoutSection;
            TextView alpha;
            TextView name;
        }

        private class TopViewHolder {
            LinearLayout layoutSection;
            TextView alpha;
            TextView name;
        }
    }

    // ~~~ 常量定义
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private static final String EXTRA_TITLE = "choose_city_title";
    /**
     * Result codes 20 and 21 tell the caller whether the start or the end city was chosen.
     */
    private static final String IS_START = "is_start";
    public static final int LINEAR_STARTCITY = 20;
    public static final int LINEAR_ENDCITY = 21;
    EditText editSearch;

    // ~~~ 成员变量
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private ListView cityListView;
    /**
     * Backs the main list. Indices match row positions, with the first two entries as placeholders
     * for the search and location rows.
     */
    private List<City> allCitiesList = new ArrayList<City>();

    /**
     * This list is shared with searchCityListAdapter, and the watcher clears and refills it on
     * each non-empty change.
     */
    private List<City> searchCity = new ArrayList<City>();

    private TextView textTitle;
    private BaseAdapter adapter;
    private boolean isStart;// 用来区别 起点和终点的选择
    private String searchText;
    SearchCityPopView searchCityPopView;
    SearchCityListAdapter searchCityListAdapter;
    private City locCity;// 定位到的城市
    private String lngCityName = "正在定位...";
    boolean islocSuccess = false;
    ListAdapter.TopViewHolder topViewHolder;
    /**
     * The negative message codes are handled by the handler below.
     */
    private final int UPDATE_LOCTION = -1; // 定位成功后，更新城市
    private final int SHOW_POPVIEW = -2; // 显示搜索弹窗
    private final int DISMISS_POPVIEW = -3; // popViewWindow消失

    /**
     * The handler is created while the activity is being built on the main thread, so
     * handleMessage runs there and may touch views on behalf of the location callback and the
     * watcher.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_LOCTION:
                Log.d("tag", "loc" + lngCityName);
                adapter.notifyDataSetChanged();
                // Focus goes back to the search box after the list refresh rebinds the rows.
                editSearch.setFocusable(true);
                editSearch.setFocusableInTouchMode(true);
                editSearch.requestFocus();

                break;
            case SHOW_POPVIEW:
                Log.d("tag", "show" + searchText);
                searchCityListAdapter.notifyDataSetChanged();
                if (searchCityPopView != null) {
                    searchCityPopView.show();
                }

                break;
            case DISMISS_POPVIEW:
                Log.d("tag", "dismiss");
                if (searchCityPopView != null) {
                    searchCityPopView.dismiss();
                }

                break;
            }

        };
    };

    // ~~~ Override 父类方法
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    InstantLocator instantLocator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);

        textTitle = (TextView) findViewById(R.id.text_title);
        // The title comes from the EXTRA_TITLE extra that newIntent puts in; it is null if the
        // activity is started another way.
        textTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));

        this.isStart = getIntent().getBooleanExtra(IS_START, false);
        cityListView = (ListView) findViewById(R.id.list_view); // 城市列表

        ImageButton imgBack = (ImageButton) findViewById(R.id.btn_back);
        

        // 检索列表
        City city = new City();
        // The popup list starts with one empty City, so its adapter has a row before any search.
        searchCity.add(city);
        searchCityListAdapter = new SearchCityListAdapter(this, searchCity);
        searchCityListAdapter.setStart(isStart);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCityActivity.this.finish();
            }
        });

        locCity = new City();

        instantLocator = new InstantLocator(this);
        instantLocator.bindService(new BDLocationListener() {

            public void onReceivePoi(BDLocation location) {
            	
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A non-null fix stores the city on locCity and lngCityName, then posts
                // UPDATE_LOCTION so the list refreshes and the search box regains focus.
                if (location != null) {
                    Log.d("tag", location.getCity() == null ? "" : location.getCity());
                    islocSuccess = true;
                    locCity.setName(location.getCity());
                    lngCityName = location.getCity();
                    adapter.notifyDataSetChanged();
                    Message msg = new Message();
                    msg.what = UPDATE_LOCTION;
                    handler.sendMessage(msg);

                }

            }
        });

        // A saved current city takes precedence; a location request is made only when none is
        // saved, that is, null or empty.
        String current_city = UserController.getCurrentCity();

        if ((current_city != null) && (current_city.length() > 0)) {
            this.locCity.setName(current_city);
            this.lngCityName = current_city;
        } else {
            instantLocator.requestLocation();
        }

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                City city = null;

                // Row 1 returns locCity, which holds the located or saved city; any other row id
                // indexes allCitiesList. The name and code go back under "cityname" and
                // "citycode".
                if (id == 1) {
                    city = locCity;
                } else {
                    city = allCitiesList.get((int) id);
                }

                Intent intent = new Intent();
                intent.putExtra("cityname", city.getName());
                intent.putExtra("citycode", city.getCode());
                if (isStart) {
                    setResult(LINEAR_STARTCITY, intent);
                } else {
                    setResult(LINEAR_ENDCITY, intent);
                }
                finish();

            }
        });

        // setAdapter below builds the ListAdapter and attaches it again once hotCityInit has
        // filled allCitiesList.
        cityListView.setAdapter(adapter);
        hotCityInit();
        setAdapter(allCitiesList);
        // The popup is anchored to the title view and shares searchCityListAdapter with the search
        // watcher.
        searchCityPopView = new SearchCityPopView(this, textTitle, searchCityListAdapter);

    }
    // ~~~ 成员方法
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding stops location callbacks after the activity is gone; the popup is dismissed so
        // its window is not left attached.
        instantLocator.unbindService();
        instantLocator = null;
        if (searchCityPopView != null) {
            searchCityPopView.dismiss();
        }
    }

    /**
     * 城市列表的初始化
     */

    public void hotCityInit() {

        // Two placeholder cities fill positions 0 and 1, so list indices line up with the search
        // and location rows.
        City history = new City("", "", "-");

        allCitiesList.add(history);
        City node = new City("", "", "-");
        allCitiesList.add(node);

        // 初始化历史匹配城市
        HistoryCityDao historyDao = new HistoryCityDao();
        List<City> histroyCityList = historyDao.getHistory();

        // A null history is treated as empty, so the list then holds only the placeholders and
        // node cities.
        if (histroyCityList == null) {
            histroyCityList = new ArrayList<City>();
        }
        allCitiesList.addAll(histroyCityList);
        // The order matters: placeholders, then history, then node cities. Section headers appear
        // wherever the alpha changes between neighbouring rows.
        allCitiesList.addAll(getNodeCitiesList());

    }

    // 提取节点城市，用来标记
    private List<City> getNodeCitiesList() {

        List<City> list = new ArrayList<City>();

        String nodeStrings[] = getResources().getStringArray(R.array.city_node);

        for (String node : nodeStrings) {
            // Each entry is split on commas into a name and a code, for example "name,code", and
            // is marked with pinyin "@" so it falls under the node-city header.
            String[] nodeCity = node.split(",");
            City city = new City();
            if (nodeCity.length > 1) {

                city.setName(nodeCity[0]);
                city.setCode(nodeCity[1]);
                city.setPinyi("@");

            } else { // 如果是出错的没有配套的城市代码的，就按照正常算
                // An entry without a comma keeps only its name, with no code and no pinyin set.
                city.setName(node);
            }

            list.add(city);
        }

        return list;

    }

    /**
     * 按拼音首字母排序
     */
    Comparator comparator = new Comparator<City>() {
        public int compare(City lhs, City rhs) {
            // Only the first pinyin character is compared. An empty pinyin makes substring throw
            // StringIndexOutOfBoundsException, and a null pinyin throws NullPointerException.
            String pinyin0 = lhs.getPinyi().substring(0, 1);
            String pinyin1 = rhs.getPinyi().substring(0, 1);
            int flags = pinyin0.compareTo(pinyin1);
            if (flags == 0) {
                flags = pinyin0.compareTo(pinyin1);
            }
            return flags;
        }
    };

    private ArrayList<City> searchCityList(String cityName) {
        // createDataBase is called before every query, and each search opens and closes its own
        // helper.
        DBHelper.createDataBase(this);
        DBHelper helper = new DBHelper(this);
        ArrayList<City> listcity = new ArrayList<City>();

        Cursor cursor = null;
        try {

            SQLiteDatabase dbreader = helper.getWritableDatabase();// 获取数据库

            // The bound parameter gives a prefix match: input "ab" becomes "ab%", matching names
            // that start with "ab". Columns 1 to 3 feed the City constructor, and column 0 is
            // skipped.
            cursor = dbreader.rawQuery("select * from city where name like ?",
                    new String[] { cityName + "%" });// 参数1是要执行的sql语句，参数2可以为select语句中的？遇到？替换成第二个参数内容
            while (cursor.moveToNext()) {
                City searchCity = new City(cursor.getString(1),
                        cursor.getString(2), cursor.getString(3));
                listcity.add(searchCity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null) {
                helper.close();
            }

        }
        // Results are ordered by the first letter of their pinyin.
        Collections.sort(listcity, comparator);

        return listcity;

    }

    /**
     * 把list的数据加载到listview中
     * 
     * @param list
     */
    private void setAdapter(List<City> list) {
        // Each call creates a new ListAdapter over the given list and attaches it. The handler and
        // the location callback then refresh this adapter.
        adapter = new ListAdapter(this, list);
        cityListView.setAdapter(adapter);
    }

    public static Intent newIntent(Context context, String title) {
        // Without a flag the picker acts for the end city and returns LINEAR_ENDCITY.
        return newIntent(context, title, false);
    }

    public static Intent newIntent(Context context, String title,
            boolean isStart) {

        Intent intent = new Intent(context, ChooseCityActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(IS_START, isStart);
        return intent;

    }

}
