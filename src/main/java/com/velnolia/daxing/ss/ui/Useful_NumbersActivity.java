/*
 * Shows a two-pane directory of phone numbers: the left list holds category names loaded once
 * through OperateCommonNumbersCategory, and the right list holds the numbers of the chosen
 * category loaded through OperateCommonNumbers. onCreate must run initView before initData and
 * setListener, because both use the views it looks up. Tapping a category reloads the right list
 * by that category's id and moves the highlight. Tapping a number opens the dialer with it and
 * reports an analytics event, while onResume and onPause forward to MobclickAgent.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateCommonNumbers;
import com.velnolia.daxing.ss.data.OperateCommonNumbersCategory;
import com.velnolia.daxing.ss.entity.CommonNumbers;
import com.velnolia.daxing.ss.entity.CommonNumbersCategory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Useful_NumbersActivity extends Activity {
    
    private Button button_return = null;
    private ListView listView_numberCategorys = null;//分类
    private ListView listView_numbers = null;// 号码详情
    private UsePhoneFirstAdapter firstAdapter = null;
    private List<CommonNumbers> numbersList = null;
    private List<CommonNumbersCategory> listCNCategorys = null;
    /**
     * Names are copied from listCNCategorys in the same order, so index i here, in the category
     * list view and in listCNCategorys all refer to one category.
     */
    private String[] numbersCategory;
    /**
     * Category id whose numbers fill the right list at start; each category tap overwrites it, and
     * the number click event reports it.
     */
    private int cn_categoryId = 98;
    private UsefulNumbersAdapter numbersAdapter = null;
    private OperateCommonNumbers operateCommonNumbers = null;
    
    /**
     * One map is reused for every number click; its single key is overwritten each time, so it
     * holds only the last tapped number.
     */
    final Map <String, String> map = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_numbers);
        initView();
        initData();
        setListener();
    }
    
    private void initView() {
        listView_numberCategorys = (ListView) findViewById(R.id.listView_numberCategorys);
        listView_numbers = (ListView) findViewById(R.id.listView_numbers);
        button_return = (Button) findViewById(R.id.button_return);
        listView_numberCategorys.setSelection(0);
    }
    
    private void initData() {
        operateCommonNumbers = new OperateCommonNumbers(this);
        listCNCategorys = new OperateCommonNumbersCategory(this).doGet();
        // If doGet returns an empty list, the array has length zero and the category list shows no
        // rows.
        numbersCategory = new String[listCNCategorys.size()];
        for(int i = 0; i < listCNCategorys.size(); i++) {
            numbersCategory[i] = listCNCategorys.get(i).getCn_categoryName();
        }
        firstAdapter = new UsePhoneFirstAdapter();
        // Row 0 is highlighted from the start, before any tap.
        firstAdapter.setSelectItem(0);
        listView_numberCategorys.setAdapter(firstAdapter);
        
        // The activity keeps the same list reference it hands to the adapter, so the number click
        // handler's position lookup matches the rows on screen.
        numbersList = operateCommonNumbers.doGet(cn_categoryId);
        numbersAdapter = new UsefulNumbersAdapter(this, numbersList);
        listView_numbers.setAdapter(numbersAdapter);
    }
    
    private void setListener() {
        
        
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        listView_numberCategorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position indexes listCNCategorys directly, which lines up because the category
                // rows are built in that list's order.
                cn_categoryId = listCNCategorys.get(position).getCn_categoryId();
                numbersList = operateCommonNumbers.doGet(cn_categoryId);
                // setList empties the list the adapter held before, then takes the new one, so
                // numbersList and the adapter end up sharing the fresh list.
                numbersAdapter.setList(numbersList);
                numbersAdapter.notifyDataSetChanged();
                // The highlight moves by redrawing every row: after notifyDataSetChanged, getView
                // compares each position with the new selectItem.
                firstAdapter.setSelectItem(position);
                firstAdapter.notifyDataSetChanged(); 
                MobclickAgent.onEvent(Useful_NumbersActivity.this, "CNA_FI");
            }
        });
        
        listView_numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ numbersList.get(position).getCn_number()));
                startActivity(dialIntent);
                // The value joins category id and number with "--"; for example, id 98 and number
                // 12345 give "98--12345".
                map.put("号码", cn_categoryId + "--" +numbersList.get(position).getCn_number());
                MobclickAgent.onEvent(Useful_NumbersActivity.this, "CNA_SI",map);
            }
        });
    }
    
    /**
     * Adapter over numbersCategory that keeps only the index of the highlighted row.
     */
    class UsePhoneFirstAdapter extends BaseAdapter {
        private int selectItem = 0;
        
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
        
        @Override
        public int getCount() {
            return numbersCategory.length;
        }
        
        @Override
        public Object getItem(int position) {
            return numbersCategory[position];
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row, so both branches below must set the text color and
            // the background.
            View view = LayoutInflater.from(Useful_NumbersActivity.this).inflate(R.layout.list_item_useful_numbers_classes, null);
            TextView textView = (TextView) view.findViewById(R.id.textView_categoryName);
            textView.setText(numbersCategory[position]);
            if(position == selectItem) {
                textView.setTextColor(Color.WHITE);
                view.setBackgroundColor(0xffed9c27);
            } else {
                textView.setTextColor(Color.BLACK);
                view.setBackgroundColor(0xffeeeeee);
            }
            return view;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    /**
     * Adapter for the right list that reads from whatever list reference it currently holds.
     */
    class UsefulNumbersAdapter extends BaseAdapter{
        
        LayoutInflater layoutInflater = null;
        List<CommonNumbers> list = null;
        /**
         * Overwritten on each getView call; it only holds the current row's views.
         */
        ViewHolder viewHolder = null;
        
        public UsefulNumbersAdapter(Context context, List<CommonNumbers> dataList) {
           layoutInflater = LayoutInflater.from(context);
           list = dataList;
        }
        
        /**
         * Empties the list currently held, then keeps the given one, so getCount and getView read
         * only the new list.
         */
        public void setList(List<CommonNumbers> list) {
            this.list.clear();
            this.list = list;
        }
        
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are cached in the tag; a recycled row
            // reads them back from the tag instead of looking them up again.
            if(convertView == null) {
                convertView =  LayoutInflater.from(Useful_NumbersActivity.this).inflate(R.layout.list_item_useful_numbers_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView_organization = (ImageView) convertView.findViewById(R.id.imageView_organization_image);
                viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
                viewHolder.textView_phone_number = (TextView) convertView.findViewById(R.id.textView_phone_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // Only the name and number are set, so a recycled row's two texts are always replaced
            // with the current position's values.
            viewHolder.textView_name.setText(list.get(position).getCn_numberName());
            viewHolder.textView_phone_number.setText(list.get(position).getCn_number());
            return convertView;
        }
        /**
         * Holds the three child views of a detail row so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView imageView_organization;
            TextView textView_name;
            TextView textView_phone_number;
        }
    }
}
