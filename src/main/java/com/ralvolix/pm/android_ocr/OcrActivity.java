/*
 * Lets the user pick a document type, opens a camera screen for it, then uploads the returned
 * image for OCR and shows the reply text. Each button handler passes a type code to
 * CameraScanActivity or CameraTakeActivity. onActivityResult accepts a result only when both the
 * request and the result code match this class's constants; it stores the type in the static mType
 * and the path in filePath, then calls ocrSubmit. ocrSubmit picks an endpoint and form field from
 * mType, posts the file on a worker thread through the RestTemplate built in the constructor, and
 * hands the reply to mHandler, which updates the UI.
 */
package com.ralvolix.pm.android_ocr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolix.pm.R;
import com.ralvolix.pm.android_ocr.camera.CameraScanActivity;
import com.ralvolix.pm.android_ocr.camera.CameraTakeActivity;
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

public class OcrActivity extends AppCompatActivity {


    /**
     * onActivityResult processes a returned result only when its request code equals REQUEST_CODE
     * and its result code equals RESULT_CODE; any other pair is ignored.
     */
    public static final int REQUEST_CODE = 0x11;
    public static final int RESULT_CODE = 0x12;
    public static final int PERMISSION_CODE_FIRST = 0x13;
    /**
     * 身份证扫描正面
     */
    public static final int TYPE_IDCARD_HEAD_SCAN = 2;
    /**
     * 身份证扫面反面
     */
    public static final int TYPE_IDCARD_NATION_SCAN = 3;
    /**
     * 银行卡扫描
     */
    public static final int TYPE_BANKCARD_SCAN = 4;
    /**
     * 火车票扫描
     */
    public static final int TYPE_TRAIN_TICKET_SCAN = 5;
    /**
     * 通用票据拍摄
     */
    public static final int TYPE_GENERAL_V = 1;
    /**
     * 通用票据拍摄 发票
     */
    public static final int TYPE_INVOICE_TAKING = 6;
    /**
     * 通用票据拍摄 结婚证
     */
    public static final int TYPE_MARRIAGE_CERTIFICATE_TAKING = 7;
    /**
     * 通用票据拍摄 营业执照
     */
    public static final int TYPE_BUSINESS_LICENSE_TAKING = 8;
    /**
     * 通用票据拍摄 房产证书
     */
    public static final int TYPE_ESTATE_CERTIFICATE_TAKING = 9;
    /**
     * 通用票据拍摄 土地使用权证书
     */
    public static final int TYPE_ESTATE_REGISTRATION_TAKING = 10;

    /**
     * 通用票据拍摄 中华人民共和国不动产权证书
     */
    public static final int TYPE_PRC_TAKING = 11;

    /**
     * Intent extra keys read in onActivityResult, one for the type code and one for the image file
     * path.
     */
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";

    /**
     * The default Handler constructor binds to the looper of the thread that builds the activity,
     * so handleMessage runs on the main thread even though ocrSubmit posts to it from a worker
     * thread. what 0 means success, with the reply in obj; what 1 means the request failed or
     * returned nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(OcrActivity.this, "识别成功！", Toast.LENGTH_SHORT).show();
                    // obj is set only together with what 0, so here it holds the non-empty reply
                    // string.
                    tv_result.setText(msg.obj.toString());
                    break;
                case 1:
                    Toast.makeText(OcrActivity.this, "接口访问失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private TextView tv_result;
    /**
     * Static, so every instance of this class shares the value. It is written in onActivityResult
     * and read later by the worker thread in ocrSubmit. A missing extra gives 0, which matches no
     * case in the switch.
     */
    public static int mType;
    private String filePath;
    private RestTemplate restTemplate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        tv_result = findViewById(R.id.tv_result);

    }

    /**
     * 通用票据识别 包含多个证件识别
     *
     * @param view
     */
    public void generalV(View view) {
        // Type 1 is the general mode, posted to ocr_general_v with the field name "image".
        CameraTakeActivity.toCameraActivity(this,TYPE_GENERAL_V);
    }



    /**
     * 身份证正面识别
     *
     * @param view
     */
    public void idcardHeadScan(View view) {
        // The front and back ID-card scans both use the ocr_idcard endpoint; ocrSubmit tells them
        // apart only by the "type" form field.
        CameraScanActivity.toCameraActivity(this,TYPE_IDCARD_HEAD_SCAN);
    }

    /**
     * 身份证反面识别
     *
     * @param view
     */
    public void idcardNationScan(View view) {
        CameraScanActivity.toCameraActivity(this,TYPE_IDCARD_NATION_SCAN);
    }

    /**
     * 银行卡识别
     *
     * @param view
     */
    public void bankcardScan(View view) {
        CameraScanActivity.toCameraActivity(this,TYPE_BANKCARD_SCAN);
    }


    /**
     * 火车票识别
     *
     * @param view
     */
    public void trainTicketScan(View view) {
        CameraScanActivity.toCameraActivity(this,TYPE_TRAIN_TICKET_SCAN);
    }

    /**
     * 结婚证 识别
     *
     * @param view
     */
    public void marriageTaking(View view) {
        CameraTakeActivity.toCameraActivity(this,TYPE_MARRIAGE_CERTIFICATE_TAKING);
    }

    /**
     * 营业执照
     *
     * @param view
     */
    public void businessLicenseTaking(View view) {
        CameraTakeActivity.toCameraActivity(this,TYPE_BUSINESS_LICENSE_TAKING);
    }

    /**
     * 房产证
     *
     * @param view
     */
    public void estateCTaking(View view) {
        CameraTakeActivity.toCameraActivity(this,TYPE_ESTATE_CERTIFICATE_TAKING);
    }

    /**
     * 土地使用权证书
     *
     * @param view
     */
    public void estateRegTaking(View view) {
        CameraTakeActivity.toCameraActivity(this,TYPE_ESTATE_REGISTRATION_TAKING);
    }

    /**
     * 中华人民共和国不动产权证
     *
     * @param view
     */
    public void prcTaking(View view) {
        CameraTakeActivity.toCameraActivity(this,TYPE_PRC_TAKING);
    }

    /**
     * 发票识别
     *
     * @param view
     */
    public void invoiceTaking(View view) {
        CameraTakeActivity.toCameraActivity(this,TYPE_INVOICE_TAKING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // Defaults to 0 when the extra is missing, which leads ocrSubmit into its default
            // branch.
            mType = data.getIntExtra(TAKE_TYPE, 0);
            this.filePath = data.getStringExtra(IMAGE_PATH);
            // A null or empty path skips the upload, so no toast appears and no thread is started.
            if (filePath != null && !"".equals(filePath)) {
                ocrSubmit();
            }
        }
    }

    /**
     * Runs when the activity object is created, before onCreate, so the template is ready before
     * any result can arrive. Both timeouts are 1000 * 10 = 10000 ms, so a stalled server ends the
     * request after about ten seconds.
     */
    public OcrActivity() {
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(1000 * 10);
        requestFactory.setReadTimeout(1000 * 10);
        //设置超时
        this.restTemplate = new RestTemplate(requestFactory);
        // The converter is appended after the template's existing converters rather than placed
        // ahead of them.
        restTemplate.getMessageConverters().add(new WxMappingJackson2HttpMessageConverter());
        try {
            // The form converter, with a resource part converter added, writes each
            // FileSystemResource in the params map as a file part of the multipart body. If this
            // setup throws, the stack trace is printed and the template is left without this
            // converter.
            FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
            formHttpMessageConverter.addPartConverter(new ResourceHttpMessageConverter());
            restTemplate.getMessageConverters().add(formHttpMessageConverter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交ocr识别请求
     */
    public void ocrSubmit() {
        // The check is repeated here because ocrSubmit is public and can be called without going
        // through onActivityResult.
        if (filePath != null && !"".equals(filePath)) {
            Toast.makeText(this, "开始识别", Toast.LENGTH_SHORT).show();
            // 接口调用放在子线程中
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The default branch keeps this bare base URL and leaves params empty. For
                        // example, mType 0 posts an empty form to Constant.OCR_URL.
                        String url = Constant.OCR_URL;
                        MultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
                        switch (mType) {
                            case TYPE_GENERAL_V:
                                url = Constant.OCR_URL + "ocr_general_v";
                                params.add("image", new FileSystemResource(filePath));
                                break;
                            //这里为身份证正面识别
                            case TYPE_IDCARD_HEAD_SCAN:
                                url = Constant.OCR_URL + "ocr_idcard";
                                params.add("idcard_image", new FileSystemResource(filePath));
                                // "0" selects the front side of the ID card; the back side in the
                                // next case sends "1" to the same endpoint.
                                params.add("type", "0");
                                break;
                            case TYPE_IDCARD_NATION_SCAN:
                                url = Constant.OCR_URL + "ocr_idcard";
                                params.add("idcard_image", new FileSystemResource(filePath));
                                params.add("type", "1");
                                break;
                            case TYPE_BANKCARD_SCAN:
                                url = Constant.OCR_URL + "ocr_bankcard";
                                params.add("bankcard_image", new FileSystemResource(filePath));
                                break;
                            case TYPE_TRAIN_TICKET_SCAN:
                                url = Constant.OCR_URL + "ocr_train_ticket";
                                params.add("train_ticket_image", new FileSystemResource(filePath));
                                break;

                            case TYPE_INVOICE_TAKING:
                                url = Constant.OCR_URL + "ocr_invoice";
                                params.add("invoice_image", new FileSystemResource(filePath));
                                break;

                            case TYPE_MARRIAGE_CERTIFICATE_TAKING:
                                url = Constant.OCR_URL + "ocr_marriage_certificate";
                                params.add("marriage_certificate_image", new FileSystemResource(filePath));
                                break;
                            case TYPE_BUSINESS_LICENSE_TAKING:
                                url = Constant.OCR_URL + "ocr_business_license";
                                params.add("business_license_image", new FileSystemResource(filePath));
                                break;
                            case TYPE_ESTATE_CERTIFICATE_TAKING:
                                url = Constant.OCR_URL + "ocr_estate_certificate";
                                params.add("estate_certificate_image", new FileSystemResource(filePath));
                                break;
                            case TYPE_ESTATE_REGISTRATION_TAKING:
                                url = Constant.OCR_URL + "ocr_estate_registration";
                                params.add("estate_registration_image", new FileSystemResource(filePath));
                                break;
                            case TYPE_PRC_TAKING:
                                url = Constant.OCR_URL + "ocr_property_right_certificate";
                                params.add("prc_image", new FileSystemResource(filePath));
                                break;
                            default:
                        }
                        // ocr catches request errors and returns "" for them, so a single empty
                        // check below covers a network failure as well.
                        String recBack = ocr(url, params);

                        Message message = new Message();
                        // A null or empty reply becomes message 1, which shows the failure toast;
                        // any other text becomes message 0.
                        if (!"".equals(recBack) && recBack != null) {
                            message.obj = recBack;
                            message.what = 0;
                        } else {
                            message.what = 1;
                        }
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * 调用http的post请求
     *
     * @param url
     * @param params
     * @return
     */
    public String ocr(String url, MultiValueMap<String, Object> params) {
        // The method returns "" on failure instead of propagating the exception, and callers treat
        // "" as failure.
        String json = "";

        HttpHeaders requestHeaders = new HttpHeaders();
        // The multipart content type makes the form converter encode params as separate parts; the
        // Accept header asks the server for JSON.
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        requestHeaders.add("Accept", MediaType.APPLICATION_JSON.toString());
        HttpEntity<MultiValueMap<String, Object>> formEntity = new HttpEntity<MultiValueMap<String, Object>>(params, requestHeaders);
        try {
            // The body is read as a plain String and not parsed. An empty body yields null, which
            // ocrSubmit also treats as failure.
            json = restTemplate.postForObject(url, formEntity, String.class);
        } catch (Exception e) {
            // getLocalizedMessage can be null, so an empty string is logged in its place.
            Log.e("ocr", e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage());
            json = "";
        }
        return json;
    }


}
