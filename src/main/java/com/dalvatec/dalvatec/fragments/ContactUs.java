/*
 * Shows a contact form whose subject type is picked from a list fetched from the server, then
 * posts the filled form. onCreateView binds the fields and starts getListPage, which fills types
 * from the contact_subjects reply. It also wires the type box to showList, which stores the user's
 * pick in selectedType. The submit handler requires every text field and selectedType to be
 * non-empty, copies the texts into the *Val fields and calls sendData. sendData posts each value
 * after passing it through Security.encrypt, and its callback dismisses the dialog the handler
 * opened.
 */
package com.dalvatec.dalvatec.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvatec.dalvatec.Constants;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.Security;
import com.dalvatec.dalvatec.data_classes.StarsListRow;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUs extends Fragment implements Constants {


    EditText name,email,mobile,subject,message;
    LinearLayout submit;
    FrameLayout loType;
    MyTextView type;
    JSONArray data;
    ProgressDialog progress;
    ProgressBar progressBar;
    String nameVal,emailVal,mobileVal,subjectVal,messageVal;
    /**
     * Subject names in reply order; getListPage appends to it and showList displays it. It stays
     * empty until the request answers, so a dialog opened before that offers no choices.
     */
    List<String> types=new ArrayList<String>();
    /**
     * Null until the user picks a row in showList's dialog; submit refuses to send while it is
     * null or empty.
     */
    String selectedType;

    public ContactUs() {
        // Required empty public constructor
    }

    public static ContactUs getInstance(int position) {
        ContactUs fragment = new ContactUs();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_contact_us, container, false);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        name        = (EditText) layout.findViewById(R.id.et_contact_name);
        email       = (EditText) layout.findViewById(R.id.et_contact_email);
        message     = (EditText) layout.findViewById(R.id.et_contact_message);
        mobile      = (EditText) layout.findViewById(R.id.et_contact_mobile);
        type        = (MyTextView) layout.findViewById(R.id.tv_type);
        loType      = (FrameLayout) layout.findViewById(R.id.lo_contact_type);
        subject         = (EditText) layout.findViewById(R.id.et_contact_subject);
        submit      = (LinearLayout) layout.findViewById(R.id.btn_send_contact);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // matches("") is true only for an empty string, so each check rejects empty
                // fields, while text made only of spaces still passes. The null test on
                // selectedType runs first, so matches is never called on null.
                if( !name.getText().toString().matches("") && !email.getText().toString().matches("") && !mobile.getText().toString().matches("") && !message.getText().toString().matches("") && !subject.getText().toString().matches("") && selectedType != null && !selectedType.matches("")){
                    // The dialog is kept in progress so that both branches of sendData's callback
                    // can dismiss it.
                    progress = ProgressDialog.show(getActivity(), "جاري التحميل","يرجى الإنتظار", true);
                    emailVal    = email.getText().toString();
                    nameVal     = name.getText().toString();
                    mobileVal   = mobile.getText().toString();
                    subjectVal      = subject.getText().toString();
                    messageVal  = message.getText().toString();
                    sendData();
                }else {
                    Toast.makeText(getActivity(),"الرجاء تعبئة كافة الخانات",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Starts the subject request before the type box becomes clickable; the subjects arrive
        // later through the listener.
        getListPage();
        loType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList();
            }
        });
        return layout;
    }

    /**
     * Requests the contact subjects and appends each object's subject string to types, hiding the
     * progress bar once an entry has been read. The returned pageList is not filled here, so the
     * subjects reach showList only through types.
     */
    List<StarsListRow> getListPage(){

        String uri = "contact/contact_subjects/";
        final List<StarsListRow> pageList = new ArrayList<>();
        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {

                    data = new JSONArray(result);

                    // The inner catch skips a bad element and the rest still load. An unparsable
                    // reply is only logged by the outer catch, and then the progress bar stays
                    // visible, as it also does for an empty array.
                    for (int i=0;i<data.length();i++) {
                        try {
                            JSONObject obj = (JSONObject) data.get(i);
                            types.add(obj.optString("subject"));
                            progressBar.setVisibility(View.GONE);

                        }catch (Exception e){}
                    }
                }catch (Exception e ){
                    Log.i("Profilesuccess_contact",e.toString());
                }
            }
        });
        return pageList;
    }

    /**
     * Builds a single-choice dialog backed directly by types. Tapping a row stores that string in
     * selectedType and shows it in the type label; cancel keeps the previous choice.
     */
    public void showList(){
        AlertDialog.Builder  builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setIcon(R.drawable.pager_prev);
        builderSingle.setTitle("Select One Name:-");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice,types);
        builderSingle.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedType = arrayAdapter.getItem(which);
                type.setText(selectedType);
            }
        });
        builderSingle.show();
    }

    /**
     * Needs the submit handler to have set the *Val fields and progress first. Each of the six
     * values goes through Security.encrypt with the same key string and is put under the server's
     * field name, for example subjectVal as title and messageVal as text.
     */
    public void sendData(){

        String uri = "contact/contact/";

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", Security.encrypt(nameVal,"CHANGE_ME_KEY_16"));
        params.put("mobile", Security.encrypt(mobileVal,"CHANGE_ME_KEY_16"));
        params.put("email", Security.encrypt(emailVal,"CHANGE_ME_KEY_16"));
        params.put("title", Security.encrypt(subjectVal,"CHANGE_ME_KEY_16"));
        params.put("type", Security.encrypt(selectedType,"CHANGE_ME_KEY_16"));
        params.put("text", Security.encrypt(messageVal,"CHANGE_ME_KEY_16"));

        NetworkManager.getInstance().toyorPostRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {

                    // Success is judged only by the reply parsing as a JSON array; its content is
                    // never read. The dialog is dismissed either way, and the thank-you toast
                    // appears only when parsing succeeds.
                    data = new JSONArray(result);
                    progress.dismiss();
                    Toast.makeText(getActivity(), "شكرا لمشاركتك",Toast.LENGTH_LONG).show();

                }catch (Exception e ){
                    progress.dismiss();
                    Log.i("Profilesuccess_contact",e.toString());
                }
            }
        }, params);
    }
}
