package com.jallato.overlap.happyholiphotoeffect.pv1.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.p;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.n;
import com.android.volley.s;
import com.android.volley.toolbox.k;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.dummy.AppController;
import com.jallato.overlap.happyholiphotoeffect.pv1.dummy.ItemAdapter;
import com.jallato.overlap.happyholiphotoeffect.pv1.dummy.ItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListFragment extends p {
    private int columnCount = 2;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private static String type;
    private static List<ItemModel> items;

    public ItemListFragment() {
        items = new ArrayList<>();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (g() != null) {
            columnCount = g().getInt("column-count");
        }
        type = g().getString("type");
    }

    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.item_layout, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(i(), columnCount));
        }

        progressDialog = new ProgressDialog(i());
        progressDialog.setMessage("Loading Pl's Wait ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadItems(new OnLoadedListener() {
            @Override
            public void onLoaded() {
                TextView connection = (TextView) root.findViewById(R.id.txtconnection);
                if (items.size() == 0) {
                    connection.setVisibility(View.VISIBLE);
                    connection.setText(a(R.string.no_releted_app));
                    progressDialog.dismiss();
                } else {
                    recyclerView.setAdapter(new ItemAdapter(items, i().getApplicationContext()));
                    type = "";
                    progressDialog.dismiss();
                }
            }
        });

        return root;
    }

    private void loadItems(final OnLoadedListener listener) {
        String url="http://apps.example/AndroidApps/getAppdata.php";
        k stringRequest = new k(1,url,new n.b_2<String>() {
            @Override
            public void a(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("result");

                    for (int i = 0 , j=0; i < array.length(); i++, j++) {
                        object = array.getJSONObject(i);
                        String name = object.getString("app_name");
                        String appUrl = object.getString("app_url");
                        String logo = "http://apps.example/AndroidApps/uploads/"+object.getString("app_logo");

                        // after every three apps a type-2 entry is inserted
                        if(j == 3){
                            ItemModel itemModel = new ItemModel();
                            itemModel.setType(2);
                            items.add(itemModel);
                            j = 0;
                        }

                        ItemModel itemModel = new ItemModel();
                        itemModel.setLogo(logo);
                        itemModel.setName(name);
                        itemModel.setUrl(appUrl);
                        itemModel.setType(1);

                        itemModel.setType(1);
                        items.add(itemModel);
                    }
                    listener.onLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new n.a_2() {
            @Override
            public void a(s error) {
                if (n() != null) {
                    TextView connection = (TextView) n().findViewById(R.id.txtconnection);
                    connection.setText(ItemListFragment.this.a(R.string.check_your_connection));
                    connection.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.android.volley.a_2 {
                //Creating parameters
                Map<String,String> params = new HashMap<>();

                params.put("type",type);
                params.put("apppackage", ItemListFragment.this.i().getPackageName());
                return params;
            }
        };
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    interface OnLoadedListener {
        void onLoaded();
    }
}
