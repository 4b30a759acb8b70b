/*
 * Uploads an image file to an OCR web service and returns the recognized text to the calling
 * activity. A caller starts it through toDiscernActivity with a document type and a file path.
 * When the path is non-empty, onCreate reads both and calls ocrSubmit, which picks the endpoint
 * suffix and form field for that type and runs the upload on a background thread. ocr posts the
 * multipart form through the RestTemplate set up in the constructor and returns the body as a
 * string, or an empty string on failure. The worker posts the outcome to mHandler, which shows a
 * toast and, on success, finishes with the result.
 */
package com.ralvolix.pm.android_ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralvolix.pm.android_ocr.global.Constant;
import com.ralvolix.pm.android_ocr.utils.WxMappingJackson2HttpMessageConverter;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class DiscernActivity extends AppCompatActivity {

    public static final int PERMISSION_CODE_FIRST = 19;
    /**
     * Passed to startActivityForResult by toDiscernActivity.
     */
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_CODE = 18;
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";

    private String filePath;

    /**
     * Static, so every instance shares it. onCreate overwrites it from the intent and defaults to
     * 0. Type 0 matches no case in ocrSubmit, which leaves the path at the bare base URL with an
     * empty form.
     */
    public static int mType=0;
    /**
     * 通用接口
     */
    public static final int TYPE_GENERAL_V = 1;
    /**
     * 身份证人像面识别
     */
    public static final int TYPE_IDCARD_HEAD_SCAN = 2;
    /**
     * 身份证国徽面识别
     */
    public static final int TYPE_IDCARD_NATION_SCAN = 3;

    /**
     * 银行卡识别
     */
    public static final int TYPE_BANKCARD_SCAN = 4;
    /**
     * 火车票识别
     */
    public static final int TYPE_TRAIN_TICKET_SCAN = 5;
    /**
     * 增值税发票识别
     */
    public static final int TYPE_INVOICE_TAKING = 6;
    /**
     * 结婚证
     */
    public static final int TYPE_MARRIAGE_CERTIFICATE_TAKING = 7;
    /**
     * 营业执照
     */
    public static final int TYPE_BUSINESS_LICENSE_TAKING = 8;
    /**
     * 不动产证
     */
    public static final int TYPE_ESTATE_CERTIFICATE_TAKING = 9;
    /**
     * 不动产登记簿
     */
    public static final int TYPE_ESTATE_REGISTRATION_TAKING = 10;


    /**
     * 证书信息
     * */
    public static final int TYPE_PRC_TAKING = 11;

    /**
     * Created during field initialization on the thread that constructs the activity, so messages
     * are handled on that thread's looper, normally the main thread. what 0 carries the result
     * string in obj, and what 1 signals failure.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(DiscernActivity.this, "识别成功！", Toast.LENGTH_SHORT).show();
                    // Returns the response text to the caller under the key "result" with result
                    // code 123, then closes.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("result", msg.obj.toString());
                    // 设置结果，并进行传送
                    setResult(123, mIntent);
                    finish();
                    break;
                case 1:
                    // After a failure the activity stays open with no result set.
                    Toast.makeText(DiscernActivity.this, "接口访问失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Starts this activity for a result, passing the document type and image path as extras.
     */
    public static void toDiscernActivity(Activity activity,int type,String filePath){
        Intent intent = new Intent(activity,DiscernActivity.class);
        intent.putExtra(TAKE_TYPE,type);
        intent.putExtra(IMAGE_PATH,filePath);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }
    private RestTemplate restTemplate;
    public DiscernActivity(){
        // Timeouts are in milliseconds, so connects and reads each give up after 10 seconds.
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(10000);// 设置超时
        requestFactory.setReadTimeout(10000);
        restTemplate = new RestTemplate(requestFactory);
        restTemplate.getMessageConverters().add(new WxMappingJackson2HttpMessageConverter());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType=getIntent().getIntExtra(TAKE_TYPE,0);
        filePath=getIntent().getStringExtra(IMAGE_PATH);
        // A missing or empty path skips the upload and leaves the activity open with nothing
        // submitted.
        if(filePath!=null&&!"".equals(filePath)){
            ocrSubmit();
        }
    }



    /**
     * 提交ocr
     */
    public void ocrSubmit() {

        // Repeats the onCreate check, so a direct call with no path returns at once.
        if(filePath==null||"".equals(filePath))return;

        Toast.makeText(DiscernActivity.this, "开始识别", Toast.LENGTH_SHORT).show();

        // Network I/O must stay off the main thread, so the upload runs on a new thread and
        // reports back through mHandler.
        new Thread(new Runnable() {
            public void run() {
                try {

                    String path=Constant.OCR_URL;
                    MultiValueMap<String, Object> body = new LinkedMultiValueMap<String, Object>();
                    // Each type picks an endpoint suffix and the form field that holds the file.
                    // For example, type 3 posts to OCR_URL + "ocr_idcard" with fields idcard_image
                    // and type "1", while type 2 sends type "0" to the same endpoint.
                    switch (mType){
                        case TYPE_GENERAL_V:
                            path+="ocr_general_v";
                            body.add("image", new FileSystemResource(filePath));
                            break;
                        case TYPE_IDCARD_HEAD_SCAN:
                            path+="ocr_idcard";
                            body.add("idcard_image", new FileSystemResource(filePath));
                            body.add("type", "0");
                            break;
                        case TYPE_IDCARD_NATION_SCAN:
                            path+="ocr_idcard";
                            body.add("idcard_image", new FileSystemResource(filePath));
                            body.add("type", "1");
                            break;
                        case TYPE_BANKCARD_SCAN:
                            path+="ocr_bankcard";
                            body.add("bankcard_image", new FileSystemResource(filePath));
                            break;
                        case TYPE_TRAIN_TICKET_SCAN:
                            path+="ocr_train_ticket";
                            body.add("train_ticket_image", new FileSystemResource(filePath));
                            break;
                        case TYPE_INVOICE_TAKING:
                            path+="ocr_invoice";
                            body.add("invoice_image", new FileSystemResource(filePath));
                            break;
                        case TYPE_MARRIAGE_CERTIFICATE_TAKING:
                            path+="ocr_marriage_certificate";
                            body.add("marriage_certificate_image", new FileSystemResource(filePath));
                            break;
                        case TYPE_BUSINESS_LICENSE_TAKING:
                            path+="ocr_business_license";
                            body.add("business_license_image", new FileSystemResource(filePath));
                            break;
                        case TYPE_ESTATE_CERTIFICATE_TAKING:
                            path+="ocr_estate_certificate";
                            body.add("estate_certificate_image",new FileSystemResource(filePath));
                            break;
                        case TYPE_ESTATE_REGISTRATION_TAKING:
                            path+="ocr_estate_registration";
                            body.add("estate_registration_image",new FileSystemResource(filePath));
                            break;
                        case TYPE_PRC_TAKING:
                            path+="ocr_property_right_certificate";
                            body.add("prc_image",new FileSystemResource(filePath));
                            break;
                    }
                    String result=ocr(path,body);
                    Message msg=new Message();
                    // An empty string (what ocr returns on error) and null both count as failure.
                    if ("".equals(result) || result == null) {
                        msg.what=1;
                    }else {
                        msg.obj=result;
                        msg.what=0;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 返回
     */
    public void back(View v){
        // Finishes without setResult, so the caller receives the default cancelled result.
        finish();
    }

    /**
     * ocr
     * @param path 路径
     */
    public  String ocr(String path, MultiValueMap<String, Object> body) {
        FormHttpMessageConverter conv = null;
        try {
            // Writing the map as multipart/form-data needs a FormHttpMessageConverter, and the
            // resource part converter writes each FileSystemResource as file content.
            conv = new FormHttpMessageConverter();
            conv.addPartConverter(new ResourceHttpMessageConverter());
            // Added to this activity's template on every call, after the converters set in the
            // constructor.
            restTemplate.getMessageConverters().add(conv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends a multipart body and asks for JSON back, but the response is still read as a raw
        // String.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
        HttpEntity<MultiValueMap<String, Object>> files = new HttpEntity<MultiValueMap<String, Object>>(
                body, headers);
        String s = "";
        try {
            // Any failure, including the 10-second timeouts, is logged and leaves s as the empty
            // string. A null localized message is logged as empty.
            s = restTemplate.postForObject(path, files, String.class);
        } catch (Exception e) {
            Log.e("ocr", e.getLocalizedMessage()==null?"":e.getLocalizedMessage());
        }
        return s;
    }
}
