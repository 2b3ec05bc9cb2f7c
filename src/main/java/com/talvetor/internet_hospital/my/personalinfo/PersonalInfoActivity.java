/*
 * Screen for viewing and editing the user's name, ID card number and region, starting from the
 * personal info cached on the application. The "tag" extra picks an action bar variant. In mode 2,
 * canDiagnosis and the editing flag decide which fields are editable. Typing an ID card number
 * fills in gender and age. Location reports a city through onCityResolved; it is shown, then its
 * ids are resolved by CityResolveTask and stored by saveCity. The region picker can overwrite that
 * city. Submit sends only the changed fields through PersonalInfoTask, and
 * PersonalInfoSaveCallback handles the result.
 */
package com.talvetor.internet_hospital.my.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.callback.LocationCallback;
import com.talvetor.internet_hospital.callback.LocationManager;
import com.talvetor.internet_hospital.entity.Gender;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.util.IdCardValidator;
import com.talvetor.internet_hospital.task.PersonalInfoTask;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.SpHelper;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.personal_info_activity)
public class PersonalInfoActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, LocationCallback {

    @InjectView(R.id.nameEdit)
    private EditText nameEdit;
    @InjectView(R.id.cardNumEdit)
    private EditText cardNumEdit;

    @InjectView(R.id.address_text)
    private TextView addressText;
    @InjectView(R.id.ageText)
    private TextView ageText;
    @InjectView(R.id.sexText)
    private TextView sexText;

    @InjectView(R.id.submitBtn)
    private TextView submitButton;
    @InjectView(R.id.address_layout)
    private RelativeLayout addressLayout;
    @InjectView(R.id.address_right_img)
    private ImageView addressArrow;

    /**
     * Null until either location resolves a city or the region picker returns, and read on submit
     * to supply area and province ids.
     */
    private CityEntity city;

    @Inject
    private HospitalApi mStub;
    /**
     * Taken from the "tag" extra, defaulting to 2 when absent; checkStorage treats 1 and 2
     * specially and any other value as plain.
     */
    private int mode;
    private PersonalInfo info;

    /**
     * Only has effect when canDiagnosis is 0; the action bar's next-step button toggles it, and
     * getSdcardMessage reapplies field states from it.
     */
    private boolean editing = false;

    public static Intent newIntent(Context ctx, int mode) {
        final Intent intent = new Intent(ctx, PersonalInfoActivity.class);
        intent.putExtra("tag", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadInfo must run first, since checkStorage reads mode and info. The text watcher is
        // attached only after loadInfo fills the ID card field, so that initial fill does not
        // trigger afterTextChanged and overwrite the stored gender and age.
        loadInfo();
        checkStorage();
        startLocation();
        cardNumEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    private void checkStorage() {
        // Only mode 2 calls getSdcardMessage; in other modes the fields keep their layout
        // defaults. Mode 2 with canDiagnosis 0 adds an edit button on the right, and mode 1 has no
        // back icon and a skip button instead.
        if (mode == 2) {
            if (info != null && info.canDiagnosis == 0) {
                Drawable leftIcon = getResources().getDrawable(
                        R.drawable.icon_back_gray);
                ActionBarUtils.initActionBarFull(this, getSupportActionBar(), null, leftIcon,
                        "个人信息", "编辑", null);
            } else {
                Drawable leftIcon = getResources().getDrawable(
                        R.drawable.icon_back_gray);
                ActionBarUtils.initActionBar(this, getSupportActionBar(), null, leftIcon,
                        "个人信息");
            }

            getSdcardMessage();
        } else if (mode == 1) {
            ActionBarUtils.initActionBarFull(this, getSupportActionBar(), null, null, "个人信息",
                    "跳过", null);
        } else {
            Drawable leftIcon = getResources().getDrawable(
                    R.drawable.icon_back_gray);
            ActionBarUtils.initActionBar(this, getSupportActionBar(), null, leftIcon,
                    "个人信息");
        }

    }

    private void getSdcardMessage() {
        if (info != null) {
            // When canDiagnosis is 0, editing is a toggle, and while editing, name and card stay
            // locked if isRealNameVerify is 1 or 3. When canDiagnosis is non-zero, every field is
            // editable whatever the editing flag.
            if (info.canDiagnosis == 0) {
                if (editing) {
                    if (info.isRealNameVerify == 1 || info.isRealNameVerify==3) {
                        nameEdit.setEnabled(false);
                        cardNumEdit.setEnabled(false);
                    } else {
                        nameEdit.setEnabled(true);
                        cardNumEdit.setEnabled(true);
                    }
                    addressArrow.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    addressLayout.setEnabled(true);
                } else {
                    addressArrow.setVisibility(View.INVISIBLE);
                    nameEdit.setEnabled(false);
                    cardNumEdit.setEnabled(false);
                    submitButton.setVisibility(View.GONE);
                    addressLayout.setEnabled(false);
                }
            } else {
                addressArrow.setVisibility(View.VISIBLE);
                nameEdit.setEnabled(true);
                cardNumEdit.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                addressLayout.setEnabled(true);
            }
        }
    }

    private void loadInfo() {
        mode = getIntent().getIntExtra("tag", 2);
        GuahaoApplication app = (GuahaoApplication) getApplication();
        // info is dereferenced directly below, so the application is expected to already hold a
        // personal info object here.
        info = app.getUserData().getPersonalInfo();

        nameEdit.setText(info.name);
        cardNumEdit.setText(info.identityCard);
        addressText.setText(info.provinceName + "  " + info.cityName);

        sexText.setText(genderText(info.sex));
        // An age of 0 leaves the age text as it is in the layout.
        if (info.age != 0) {
            ageText.setText(info.age + "");
        }
    }

    /**
     * Maps 1 to the male label and 2 to the female label; any other code gives an empty string.
     */
    private String genderText(int gender) {
        String text;
        switch (gender) {
            case 1:
                text = "男";
                break;
            case 2:
                text = "女";
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                // Leaving edit mode is refused while any field differs from the stored info. For
                // example, with stored names "A" and "B" the address text must equal "A  B" after
                // trimming. When canDiagnosis is non-zero or info is null, this button simply
                // closes the screen.
                if (info != null && info.canDiagnosis == 0) {
                    if (editing) {
                        if (!nameEdit.getText().toString().trim()
                                .equals(info.name)
                                || !cardNumEdit.getText().toString().trim()
                                .equals(info.identityCard)
                                || !addressText
                                .getText()
                                .toString()
                                .trim()
                                .equals((info.provinceName + "  "
                                        + info.cityName).trim())) {
                            ToastUtils.showToast(this, "请先保存修改内容");
                            break;
                        }
                        editing = false;
                    } else {
                        editing = true;
                    }
                    getSdcardMessage();
                } else {
                    finish();
                }
                break;
            case R.id.address_layout:
                // Request code 1 is what onActivityResult checks; without a city, the picker
                // starts with an empty address line.
                Intent i = ChooseAddressActivity.newIntent(this, city != null ? city.getProvinceName() + "  " + city.getAreaName():"");
                startActivityForResult(i, 1);
                break;
            case R.id.submitBtn:
                String name = nameEdit.getText().toString().trim();
                // Checks run in order name, card, then address; the first empty one shows its
                // toast and stops the submit.
                if ("".equals(name)) {
                    ToastUtils.showToast(this, "请输入您的姓名");
                    break;
                }
                String cardNum = cardNumEdit.getText().toString().trim();
                if ("".equals(cardNum)) {
                    ToastUtils.showToast(this, "请输入您的身份证号码");
                    break;
                }
                String address = addressText.getText().toString().trim();
                if ("".equals(address)) {
                    ToastUtils.showToast(this, "请选择您的所在地区");
                    break;
                }
                cardNum = cardNumEdit.getText().toString().trim();
                name = nameEdit.getText().toString().trim();
                // An unchanged name or card is replaced by null so it is not sent. The card is
                // validated only when it changed, so an unchanged stored number is never
                // rechecked.
                if (info.name.equals(name)) {
                    name = null;
                }
                if (info.identityCard.equals(cardNum)) {
                    cardNum = null;
                } else if (!IdCardValidator.isValidIdCard(cardNum)) {
                    ToastUtils.showToast(this, "请输入正确的身份证号码");
                    break;
                }

                // The region ids come from city, which is filled by location resolution or by the
                // picker result; with neither, the stored region stays.
                new PersonalInfoTask(this, null, null, null, null,
                        city != null ? city.getAreaId() : null, city != null ? city.getParentId() : null, name, cardNum,
                        new PersonalInfoSaveCallback(this)).execute();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. The picker's back button sets no result, so data is null then
        // and the address stays as it was.
        if (1 == requestCode) {
            if (null != data) {
                String addres = data.getStringExtra("address");
                String cityCode = data.getStringExtra("cityCode");
                String cityName = data.getStringExtra("cityName");
                String provinceName = data.getStringExtra("provinceName");
                String provinceCode = data.getStringExtra("provinceCode");
                // Updates the located city entity in place, so a later submit sends the picked
                // region's ids; without a fix there is none yet.
                if (city == null) {
                    city = new CityEntity();
                }
                city.setAreaId(cityCode);
                city.setAreaName(cityName);
                city.setProvinceName(provinceName);
                city.setParentId(provinceCode);
                addressText.setText(addres);
            }
        }
    }

    private void startLocation() {
        LocationManager m = new LocationManager();
        m.startLocation(PersonalInfoActivity.this, this, mStub, false);
    }

    private void showAddress() {
        StringBuffer buffer = new StringBuffer();
        // city is dereferenced without a null check, so this runs only after onCityResolved has
        // set it.
        String provinceName = city.getProvinceName();
        if (!StringUtils.isEmpty(provinceName)) {
            int len = provinceName.length();
            // A 3-character province name keeps its first 2 characters and a 4-character one its
            // first 3, trimming one trailing character; other lengths are kept whole.
            if (len == 3) {
                buffer.append(provinceName.substring(0, 2));
            } else if (len == 4) {
                buffer.append(provinceName.substring(0, 3));
            } else {
                buffer.append(provinceName);
            }
            buffer.append("  ");
        }
        if (!StringUtils.isEmpty(city.getAreaName())) {
            buffer.append(city.getAreaName());
        }
        // With both stored names empty, the located address is shown with a grey auto-location
        // note. Otherwise the stored region is shown and its names are written into city, so the
        // CityResolveTask started next resolves ids for the stored region rather than the located
        // one.
        if ("".equals(info.provinceName) && "".equals(info.cityName)) {
            String html = "<font color=#333333>"
                    + buffer.toString()
                    + "</font>"
                    + "<font color=#dbdbdb> (自动定位)</font>";
            addressText.setText(Html.fromHtml(html));
        } else {
            addressText.setText(info.provinceName + "  " + info.cityName);
            city.setProvinceName(info.provinceName);
            city.setAreaName(info.cityName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Gender and age are refreshed only when the validator can read them; a null gender or an
        // age of -1 leaves the current text unchanged.
        String code = s.toString();
        if (code.length() > 0) {
            Gender gender = IdCardValidator.getGender(code);
            if (gender != null) {
                sexText.setText(gender.label());
            }
            int age = IdCardValidator.getAge(code);
            if (age != -1) {
                ageText.setText("" + age);
            }
        }
    }

    /**
     * Left empty; this screen acts on the located city through onCityResolved instead.
     */
    @Override
    public void onLocationReceived(BDLocation location) {
    }

    @Override
    public void onCityResolved(CityEntity city) {
        // showAddress must run before the task is created, because it may replace the city's names
        // with the stored ones that the task then resolves.
        this.city = city;
        showAddress();

        CityResolveTask task = new CityResolveTask(this, this.city);
        task.setCallback(new CitySaveCallback(this));
        task.execute();
    }

    /**
     * Stores province id and name and area id and name as one JSON string under the "data"
     * preference key. commit writes synchronously; if building the JSON fails, the stack trace is
     * printed and nothing is stored.
     */
    public void saveCity(CityEntity city) {
        JSONObject json = new JSONObject();
        SharedPreferences sp = SpHelper.getInstance(this).getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        try {
            json.put("proId", city.getParentId());
            json.put("proName", city.getProvinceName());
            json.put("areaId", city.getAreaId());
            json.put("areaName", city.getAreaName());
            editor.putString("data", json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
