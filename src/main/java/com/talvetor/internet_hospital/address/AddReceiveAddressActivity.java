/*
 * A form for adding a new receive address or editing an existing one, picked by the TYPE extra: 0
 * adds, any other value edits. The region comes from three linked wheels filled from the province
 * list cached by CacheDirProvider. onChanged keeps selectedProvince, selectedCity and
 * selectedDistrict in step, reloading the lower wheels whenever a higher one moves. Tapping the
 * area row slides up the wheel popup, and its action button writes the chosen names into areaText.
 * The sure button runs validateInput, which copies the text fields into plain fields, then starts
 * AddAddressTask or SaveAddressTask.
 */
package com.talvetor.internet_hospital.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.CacheDirProvider;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visvit.widget.OnWheelChangedListener;
import com.talvetor.internet_hospital.visvit.widget.WheelView;
import com.talvetor.internet_hospital.visvit.widget.adapter.ArrayWheelAdapter;
import com.talvetor.internet_hospital.visvit.widget.address.City;
import com.talvetor.internet_hospital.visvit.widget.address.District;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_add_receive_address)
public class AddReceiveAddressActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener {

    @InjectView(R.id.receive_people_name_et)
    private EditText nameEdit;

    @InjectView(R.id.choose_area)
    private LinearLayout chooseAreaLayout;

    @InjectView(R.id.area_text)
    private TextView areaText;

    @InjectView(R.id.phone_number_et)
    private EditText phoneEdit;

    @InjectView(R.id.detail_address_et)
    private EditText detailEdit;

    /**
     * Dimmed backdrop behind the wheel popup, package-visible so the animation listeners can show
     * and hide it. Tapping it closes the popup without changing areaText.
     */
    @InjectView(R.id.pop_content_layout)
    View popContentLayout;

    /**
     * Panel holding the three wheels. The animation listeners make it visible, slide it and hide
     * it.
     */
    @InjectView(R.id.layout_wheel)
    View wheelLayout;

    @InjectView(R.id.tv_pop_action)
    private TextView popActionText;

    @InjectView(R.id.tv_sure)
    private TextView sureText;

    /**
     * Trimmed copies of the text fields. They are written only by validateInput and read by
     * AddAddressTask in the background, so they hold current values only after a successful
     * validation.
     */
    String receiverName;
    String phoneNumber;
    String detailAddress;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /**
     * Province list from CacheDirProvider. When it is null or empty, no wheel gets an adapter and
     * the three selections stay null.
     */
    private ArrayList<Province> provinces;

    /**
     * Cities of the current province. updateCities replaces it, and updateDistricts indexes it
     * with the city wheel's position.
     */
    private ArrayList<City> cities;

    /**
     * Current wheel choices, kept in step by onChanged and the update methods. AddAddressTask
     * sends their ids, and the popup's action button shows their names.
     */
    Province selectedProvince;
    City selectedCity;
    District selectedDistrict;

    /**
     * Address being edited; null when adding.
     */
    ReceiveAddressEntity receiveAddress;

    // 1 表示修改已有地址，0 表示新增地址
    private int addressType = 1;

    @Inject
    HospitalApi stub;

    /**
     * data may be null. addressType 0 opens an empty add form; any other value opens edit mode,
     * which prefills from data. AllReceiveAddressActivity calls this with null and 0 under request
     * code 9.
     */
    public static Intent createIntent(Context context, ReceiveAddressEntity data, int addressType) {
        Intent intent = new Intent(context, AddReceiveAddressActivity.class);
        intent.putExtra("ReceiveAddressEntity", data);
        intent.putExtra("TYPE", addressType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before loadEntity. The prefill there checks provinces and moves the wheels, so
        // with the order swapped an edited address would show no region.
        initWheelViews();

        loadEntity();
        setupActionBar();
        sureText.setOnClickListener(this);
    }

    private void loadEntity() {
        Intent intent = getIntent();
        this.receiveAddress = (ReceiveAddressEntity) intent.getSerializableExtra("ReceiveAddressEntity");
        // A missing TYPE extra falls back to 1, which is edit mode.
        this.addressType = intent.getIntExtra("TYPE", 1);

        if (this.addressType == 1) {
            sureText.setText(getString(R.string.actionbar_save));
        }

        // Prefill needs both an address and type 1. A type 1 launch with no address shows an empty
        // form under the modify title.
        if (receiveAddress != null && addressType == 1) {
            nameEdit.setText(receiveAddress.name);
            phoneEdit.setText(receiveAddress.phone);
            detailEdit.setText(receiveAddress.address);

            // The wheels are moved to the stored province, city and district, found by name, so
            // a later save sends their ids even if the wheels are never moved. If a name is not
            // found, that wheel keeps its first entry. If no provinces are cached, the area text
            // stays empty and validation asks for a region.
            if (provinces != null && provinces.size() > 0) {
                selectRegion(receiveAddress.provinceName, receiveAddress.cityName,
                        receiveAddress.districtName);

                // Example: names "A", "B" and "无" give "AB", while district "C" would give "ABC".
                // The popup's action button builds its label the same way from the wheels.
                StringBuffer adrText = new StringBuffer();
                adrText.append(receiveAddress.provinceName).append(receiveAddress.cityName);
                if (!"无".equals(receiveAddress.districtName)) {
                    adrText.append(receiveAddress.districtName);
                }

                areaText.setText(adrText.toString());
            }
        }
    }

    /**
     * Each wheel moved here goes through onChanged, which reloads the wheels below it and the
     * selected items.
     */
    private void selectRegion(String provinceName, String cityName, String districtName) {
        for (int i = 0; i < provinces.size(); i++) {
            if (TextUtils.equals(provinceName, provinces.get(i).getName())) {
                provinceWheel.setCurrentItem(i);
                break;
            }
        }
        // Depends on cities and selectedCity having been reloaded for the province just chosen, so
        // the three loops must stay in this order.
        for (int i = 0; i < cities.size(); i++) {
            if (TextUtils.equals(cityName, cities.get(i).getName())) {
                cityWheel.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < selectedCity.getDistricts().size(); i++) {
            if (TextUtils.equals(districtName, ((District) selectedCity.getDistricts().get(i)).getName())) {
                districtWheel.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * The title reads modify only for addressType 1. Every other value, 0 included, keeps the add
     * title.
     */
    private void setupActionBar() {
        Drawable leftButtonDrawable = getResources().getDrawable(R.drawable.icon_back_gray);
        String title = getString(R.string.address_add_receive_address);
        if (1 == addressType) {
            title = getString(R.string.address_modify_receive_address);
        }
        ActionBarUtils.initActionBarFull(this, getSupportActionBar(), "", leftButtonDrawable, title, null, null);
    }

    public void initWheelViews() {
        popContentLayout.setVisibility(View.GONE);
        wheelLayout.setVisibility(View.GONE);

        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_region);

        provinceWheel.setDrawShadows(true);
        provinceWheel.setShadowColor(
                getResources().getColor(R.color.shade_start_color),
                getResources().getColor(R.color.shade_middle_color),
                getResources().getColor(
                        R.color.shade_end_color));
        provinceWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
        provinceWheel.setWheelBackground(android.R.color.transparent);

        cityWheel.setDrawShadows(true);
        cityWheel.setShadowColor(
                getResources().getColor(R.color.shade_start_color),
                getResources().getColor(R.color.shade_middle_color),
                getResources().getColor(
                        R.color.shade_end_color));
        cityWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
        cityWheel.setWheelBackground(android.R.color.transparent);

        districtWheel.setDrawShadows(true);
        districtWheel.setShadowColor(
                getResources().getColor(R.color.shade_start_color),
                getResources().getColor(R.color.shade_middle_color),
                getResources().getColor(
                        R.color.shade_end_color));
        districtWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
        districtWheel.setWheelBackground(android.R.color.transparent);

        // Registered before the data loads, so the wheel moves that loadEntity makes later pass
        // through onChanged and update the selections.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        districtWheel.setVisibleItems(5);

        popContentLayout.setOnClickListener(this);
        popActionText.setOnClickListener(this);
        chooseAreaLayout.setOnClickListener(this);

        getSdcardMessage();

    }

    /**
     * With no cached provinces, the wheel panel stays hidden and the selections stay null.
     * Otherwise the province wheel gets the list, and updateCities fills the lower wheels for the
     * province wheel's current item.
     */
    public void getSdcardMessage() {
        provinces = CacheDirProvider.getInstance(this).getProvinceList();
        if (provinces == null || provinces.size() <= 0) {
            wheelLayout.setVisibility(View.GONE);
        } else {
            provinceWheel.setViewAdapter(new ArrayWheelAdapter<Province>(
                    this, provinces));
            updateCities();
            provinceWheel.getParent().requestLayout();
        }
    }

    /**
     * Cascades a move downward. A province move reloads cities and districts, a city move reloads
     * districts, and a district move only updates selectedDistrict. Example: turning the city
     * wheel to index 2 sets selectedCity to cities.get(2), refills the district wheel and selects
     * that city's first district.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        }
        if (wheel == cityWheel) {
            updateDistricts();
        }
        if (wheel == districtWheel) {
            int pCurrent = districtWheel.getCurrentItem();
            selectedDistrict = (District) selectedCity.getDistricts().get(pCurrent);
        }
    }

    /**
     * Resets the city wheel and selectedCity to the province's first city before updateDistricts
     * reads the wheel. A province with no cities makes get(0) throw.
     */
    private void updateCities() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces.get(pCurrent);
        cities = selectedProvince.getCities();
        cityWheel.setViewAdapter(new ArrayWheelAdapter<City>(this, cities));
        cityWheel.setCurrentItem(0);

        selectedCity = (City) selectedProvince.getCities().get(0);
        updateDistricts();
    }

    /**
     * The same step one level down: it reads the city wheel's position, refills the district wheel
     * at index 0 and selects the first district. Each city needs at least one district.
     */
    private void updateDistricts() {
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cities.get(pCurrent);
        districtWheel.setViewAdapter(new ArrayWheelAdapter<District>(this,
                selectedCity.getDistricts()));
        districtWheel.setCurrentItem(0);

        selectedDistrict = (District) selectedCity.getDistricts().get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_content_layout:
                hidePopup();
                break;
            case R.id.tv_pop_action:
                // Confirms the wheel choice into areaText, which validateInput checks. Closing the
                // popup through the backdrop leaves the previous label in place.
                StringBuffer adrText = new StringBuffer();
                adrText.append(selectedProvince.getName()).append(selectedCity.getName());
                if (!"无".equals(selectedDistrict.getName())) {
                    adrText.append(selectedDistrict.getName());
                }
                areaText.setText(adrText.toString());

                hidePopup();
                break;
            // Only a valid form starts a task. addressType 0 starts AddAddressTask, and every
            // other value starts SaveAddressTask.
            case R.id.tv_sure:
                if (validateInput()) {
                    if (addressType == 0) {
                        new AddAddressTask(this, this).execute();
                    } else {
                        new SaveAddressTask(this, this).execute();
                    }
                }
                break;
            case R.id.choose_area:
                hideKeyboard();
                showPopup();
                break;

            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order and shows a toast for the first failure only: name, phone, chosen
     * area, then address length. The area check reads areaText, so turning the wheels without
     * pressing the popup's action button does not count as a choice.
     */
    private boolean validateInput() {
        boolean flag = false;
        receiverName = nameEdit.getText().toString().trim();
        phoneNumber = phoneEdit.getText().toString().trim();
        detailAddress = detailEdit.getText().toString().trim();

        if (StringUtils.isEmpty(receiverName)) {
            ToastUtils.showToast(this, "请输入收货人姓名");
        } else if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(this, "请输入手机号码");
        } else if (StringUtils.isEmpty(areaText.getText().toString())) {
            ToastUtils.showToast(this, "请选择所在地区");
        } else if (isInvalidAddress(detailAddress)) {
            ToastUtils.showToast(this, "地址不能少于6字大于100字");
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Allowed lengths are 6 to 100 characters inclusive, after trimming: 5 fails, 6 and 100 pass,
     * and 101 fails. length() counts UTF-16 units, so each Chinese character counts as one.
     */
    private boolean isInvalidAddress(String address) {
        return StringUtils.isEmpty(address) || address.length() < 6 || address.length() > 100;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view holds focus.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Clears any running animations, shows the backdrop and fades it in over 200 ms. When the fade
     * starts, ShowAnimationListener slides the wheel panel up from one panel height below over 300
     * ms.
     */
    public void showPopup() {
        popContentLayout.clearAnimation();
        wheelLayout.clearAnimation();

        popContentLayout.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        alphaAnimation.setDuration(200);
        translateAnimation.setDuration(300);

        popContentLayout.startAnimation(alphaAnimation);
        // Setting the listener after startAnimation still works, because the animation begins on
        // the next draw, which is when onAnimationStart fires.
        alphaAnimation.setAnimationListener(new ShowAnimationListener(this, translateAnimation));
    }

    /**
     * The reverse of showPopup: it fades the backdrop out over 200 ms while HideAnimationListener
     * slides the wheel panel down by its own height. The backdrop goes GONE when the fade ends.
     */
    public void hidePopup() {
        popContentLayout.clearAnimation();
        wheelLayout.clearAnimation();

        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        alphaAnimation.setDuration(200);
        translateAnimation.setDuration(300);

        popContentLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new HideAnimationListener(this, translateAnimation));
    }
}
