/*
 * Shows a list or grid of apps fetched from a web service by a Volley POST that sends the "type"
 * argument and this app's package name. The JSON reply's "result" array becomes AppInfo entries,
 * with an extra type-2 entry placed after every three apps, and is shown through ItemAdapter. A
 * progress dialog stays up from onCreateView until the reply is handled; on an empty list or a
 * network error, a message view is shown instead. The type and the item list are static fields,
 * shared by every instance of this fragment.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.dummy.AppController;
import com.jallato.overlap.happyholiphotoeffect.pv1.dummy.ItemAdapter;
import com.app.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListFragment extends Fragment {
    /**
     * Values of 1 or less give a vertical list; anything larger gives a grid with that many
     * columns.
     */
    private int columnCount = 2;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * Read from the arguments in onCreate, sent as a POST parameter, and set to "" once a
     * non-empty list is shown.
     */
    private static String type;
    /**
     * Static and shared by all instances; each constructor call replaces it with a new empty list.
     */
    private static List<AppInfo> items;

    public ItemListFragment() {
        items = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count", columnCount);
        }
        // This line runs outside the null check above, so arguments are required here.
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.item_layout, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        }

        // Shown before the request starts; dismissed in onLoaded or in the error listener.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Pl's Wait ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadItems(new OnLoadedListener() {
            @Override
            public void onLoaded() {
                // The answer can come after the user has left the screen: nothing to show then.
                if (getActivity() == null) {
                    return;
                }
                TextView connection = (TextView) root.findViewById(R.id.txtconnection);
                // An empty reply shows the no-related-apps message instead of setting an adapter.
                if (items.size() == 0) {
                    connection.setVisibility(View.VISIBLE);
                    connection.setText(getString(R.string.no_releted_app));
                    progressDialog.dismiss();
                } else {
                    recyclerView.setAdapter(new ItemAdapter(items, getActivity().getApplicationContext()));
                    type = "";
                    progressDialog.dismiss();
                }
            }
        });

        return root;
    }

    private void loadItems(final OnLoadedListener listener) {
        String url="http://apps.example/AndroidApps/getAppdata.php";
        // Method 1 is Volley's POST, so getParams supplies the form body.
        StringRequest stringRequest = new StringRequest(1,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is static and a new view loads again: each answer replaces it.
                items.clear();
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("result");

                    // j counts apps since the last type-2 entry. With seven apps the list becomes
                    // A0 A1 A2 X A3 A4 A5 X A6. A type-2 entry is only placed before a following
                    // app, never at the end.
                    for (int i = 0 , j=0; i < array.length(); i++, j++) {
                        object = array.getJSONObject(i);
                        String name = object.getString("app_name");
                        String appUrl = object.getString("app_url");
                        // The reply gives only a file name, so the uploads base URL is added in
                        // front.
                        String logo = "http://apps.example/AndroidApps/uploads/"+object.getString("app_logo");

                        // after every three apps a type-2 entry is inserted
                        if(j == 3){
                            AppInfo itemModel = new AppInfo();
                            itemModel.setType(2);
                            items.add(itemModel);
                            j = 0;
                        }

                        AppInfo itemModel = new AppInfo();
                        itemModel.setLogo(logo);
                        itemModel.setName(name);
                        itemModel.setUrl(appUrl);
                        itemModel.setType(1);
                        items.add(itemModel);
                    }
                    listener.onLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoaded();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The connection message and the dialog dismissal happen only while the fragment
                // still has a view.
                if (getView() != null) {
                    TextView connection = (TextView) getView().findViewById(R.id.txtconnection);
                    connection.setText(ItemListFragment.this.getString(R.string.check_your_connection));
                    connection.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String,String> params = new HashMap<>();

                // Reads the static type when Volley builds the body, so its current value at that
                // moment is sent.
                params.put("type",type);
                params.put("apppackage", ItemListFragment.this.getActivity().getPackageName());
                return params;
            }
        };
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Called by loadItems once a reply has been parsed, so onCreateView can show the result.
     */
    interface OnLoadedListener {
        void onLoaded();
    }
}
