/*
 * Shows one marker's details. newInstance stores the UID in the arguments, and onCreate makes the
 * presenter. onCreateView binds the views, bolds the labels and attaches the presenter with that
 * UID and this fragment as its view. showMarker, showError and setRedDate are the view calls the
 * presenter can make back, and showMarker asks the presenter in turn to format the date and
 * quantity. showMarker colours the UID by check status and hides each row whose data is empty,
 * while a fake marker hides every row except the UID.
 */
package com.pribetra.ui.detailinfo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.util.Constant;

import java.util.List;

public class DetailMarkerInfoFragment extends Fragment implements DetailMarkerMVCContract.View {

    /**
     * Argument key shared by newInstance and onCreateView; its value is the marker UID.
     */
    private static final String UID_PARAM = "UID";

    @BindView(R.id.batch_info_label)
    TextView batchLabel;
    @BindView(R.id.uid_value)
    TextView uidValue;
    @BindView(R.id.name_value)
    TextView nameValue;
    @BindView(R.id.tech_cond_value)
    TextView techConditionValue;
    @BindView(R.id.tech_condition_label)
    TextView techConditionLabel;
    @BindView(R.id.vendor_value)
    TextView vendorValue;
    @BindView(R.id.date_value)
    TextView dateValue;
    @BindView(R.id.quantity_value)
    TextView quantValue;
    @BindView(R.id.batch_num_value)
    TextView batchNumValue;
    @BindView(R.id.qpassport_value)
    TextView qpassportValue;
    @BindView(R.id.qpassport_blank_value)
    TextView qpassportBlankValue;

    /**
     * All 15 row views, labels and values alike, are hidden together by showError and by the fake
     * branch of showMarker. uid_value is not in the list, so the status line stays visible.
     */
    @BindViews({
            R.id.name_label, R.id.name_value,
            R.id.vendor_label, R.id.vendor_value,
            R.id.date_label, R.id.date_value,
            R.id.quantity_label, R.id.quantity_value,
            R.id.batch_info_label, R.id.batch_num_value,
            R.id.qpassport_info_label, R.id.qpassport_value, R.id.qpassport_blank_value,
            R.id.tech_condition_label, R.id.tech_cond_value})
    List<TextView> allViews;

    /**
     * Labels made bold once in onCreateView.
     */
    @BindViews({
            R.id.name_label,
            R.id.vendor_label,
            R.id.date_label,
            R.id.quantity_label,
            R.id.batch_info_label,
            R.id.qpassport_info_label,
            R.id.tech_condition_label
    })
    List<TextView> labelViews;
    /**
     * Both quality passport values plus their label, hidden as a group only when both numbers are
     * empty.
     */
    @BindViews({
            R.id.qpassport_info_label, R.id.qpassport_blank_value, R.id.qpassport_value
    })
    List<TextView> qpassportViews;

    @BindString(R.string.undef)
    String undef;
    @BindString(R.string.marker_ok)
    String markerOk;
    @BindString(R.string.marker_fake)
    String markerFake;
    @BindString(R.string.marker_unchecked)
    String markerUnchecked;
    @BindString(R.string.marker_broken)
    String markerBroken;
    @BindString(R.string.marker_undef)
    String markerUndef;
    @BindString(R.string.qpassport_number_doc)
    String qpassportNumberDoc;
    @BindString(R.string.qpassport_number_blank)
    String qpassportNumberBlank;
    @BindString(R.string.batch_num)
    String batchNumFormat;

    /**
     * Status colours applied to the UID text in showMarker. The unknown colour is used for any
     * status that no case matches.
     */
    @BindColor(R.color.marker_ok)
    int green;
    @BindColor(R.color.marker_rejected)
    int grey;
    @BindColor(R.color.marker_fake)
    int red;
    @BindColor(R.color.marker_unchecked)
    int yellow;
    @BindColor(R.color.marker_unknown)
    int unknown;

    private Unbinder unbinder;
    private DetailMarkerMVCContract.Presenter presenter;

    public DetailMarkerInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The UID must travel in the arguments, because onCreateView attaches the presenter only when
     * arguments exist.
     */
    public static DetailMarkerInfoFragment newInstance(String UID) {
        DetailMarkerInfoFragment fragment = new DetailMarkerInfoFragment();
        Bundle args = new Bundle();
        args.putString(UID_PARAM, UID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showError() {
        // The UID shows the unknown string and every detail row is hidden.
        uidValue.setText(R.string.unknown);
        ViewCollections.run(allViews, (v, i) -> v.setVisibility(View.GONE));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showMarker(Marker markerComplete) {
        // Status picks both colour and suffix. The UID text is the UID followed directly by the
        // status string, for example the UID plus markerOk for an OK marker.
        switch (markerComplete.getCheckStatus()) {
            case Constant.MARKER_FAKE:
                uidValue.setTextColor(red);
                uidValue.setText(markerComplete.getUID() + markerFake);
                //Прерываем загрузку дальнейших элементов интерфейса
                ViewCollections.run(allViews, (v, i) -> v.setVisibility(View.GONE));
                // Returns before any other field is filled, so none of a fake marker's other data
                // is shown.
                return;
            case Constant.MARKER_UNCHECKED:
                uidValue.setTextColor(yellow);
                uidValue.setText(markerComplete.getUID() + markerUnchecked);
                break;
            case Constant.MARKER_OKEY:
                uidValue.setTextColor(green);
                uidValue.setText(markerComplete.getUID() + markerOk);
                break;
            case Constant.MARKER_REJECTED:
                uidValue.setTextColor(grey);
                uidValue.setText(markerComplete.getUID() + markerBroken);
                break;
            default:
                uidValue.setTextColor(unknown);
                uidValue.setText(markerComplete.getUID() + markerUndef);
                break;
        }
        // Only an exactly empty name falls back to the undef text.
        if("".equals(markerComplete.getName())) {
            nameValue.setText(undef);
        } else {
            nameValue.setText(markerComplete.getName());
        }
        // The tech condition rows are hidden when the value is null, empty or the placeholder ---,
        // compared ignoring case.
        if (markerComplete.getTechCondition() != null &&
                !"".equalsIgnoreCase(markerComplete.getTechCondition()) &&
                !"---".equalsIgnoreCase(markerComplete.getTechCondition())) {
            // строки разделены литералом "\n"
            techConditionValue.setLines(markerComplete.getTechCondition().split("\\\\n").length);
            // Example: text holding two literal backslash-n pairs, such as A\nB\nC, splits into 3
            // pieces, so the view gets 3 lines. Each pair is then replaced with the system line
            // separator.
            techConditionValue.setText(markerComplete.getTechCondition()
                    .replace("\\n", System.getProperty("line.separator")));
        } else {
            ViewCollections.run(new View[]{techConditionValue, techConditionLabel},
                    (v, i) -> v.setVisibility(View.GONE));
        }
        if("".equals(markerComplete.getVendorName())) {
            vendorValue.setText(undef);
        } else {
            vendorValue.setText(markerComplete.getVendorName());
        }
        // The presenter builds the date text from the production date and expiration time, and the
        // quantity text from the amount and unit.
        dateValue.setText(presenter.getDate(markerComplete.getDateOfProduction(),
                markerComplete.getExpirationTime()));
        quantValue.setText(presenter.getQuant(markerComplete.getQuantity(),
                markerComplete.getUnitMeasure()));
        // The batch label and value are hidden when the number is empty. batchNumFormat is a format
        // string taking the number.
        if("".equalsIgnoreCase(markerComplete.getBatchNumber())) {
            batchLabel.setVisibility(View.GONE);
            batchNumValue.setVisibility(View.GONE);
        } else {
            batchNumValue.setText(String.format(batchNumFormat, markerComplete.getBatchNumber()));
        }
        // When both passport numbers are empty, the label and both values are hidden. Otherwise
        // only the empty value is hidden and the label stays.
        if("".equals(markerComplete.getNumberOfQualityPassport()) &&
        "".equals(markerComplete.getNumberOfQualityPassportBlank()))  {
            ViewCollections.run(qpassportViews, (v,i) -> v.setVisibility(View.GONE));
        } else {
            if("".equalsIgnoreCase(markerComplete.getNumberOfQualityPassport())) {
                qpassportValue.setVisibility(View.GONE);
            } else {
                // The format strings take the number as their single argument.
                qpassportValue.setText(String.format(qpassportNumberDoc, markerComplete.getNumberOfQualityPassport()));
            }
            if("".equalsIgnoreCase(markerComplete.getNumberOfQualityPassportBlank())) {
                qpassportBlankValue.setVisibility(View.GONE);
            } else {
                qpassportBlankValue.setText(String.format(qpassportNumberBlank, markerComplete.getNumberOfQualityPassportBlank()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, which needs it to attach.
        presenter = new DetailMarkerInfoPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_detail_marker_info, container, false);
        // Binding assigns every annotated field. The fields stay valid until unbinder.unbind in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        ViewCollections.run(labelViews, (view1, index) ->
                view1.setTypeface(Typeface.DEFAULT_BOLD));
        if (getArguments() != null) {
            // A missing UID defaults to an empty string. Without any arguments the presenter is
            // never attached and the views keep their layout text.
            presenter.attach(getArguments().getString(UID_PARAM, ""), this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound fields are null after this until the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onCreate, so a presenter lives as long as the fragment, while views are
        // bound once per onCreateView.
        presenter.detach();
    }

    @Override
    public void setRedDate() {
        // Uses the framework red rather than a resource colour, and changes only the colour of the
        // date text.
        dateValue.setTextColor(Color.RED);
    }
}
