/*
 * Shared constants: thread names, camera preview settings, engine parameter keys with their
 * default values, asset and storage paths, and preference keys. ROOT_PATH and the paths built from
 * it are not compile-time constants. They are computed once, when the interface is first
 * initialized, from the external storage directory at that moment.
 */
package com.iflytek.inputmethod.avvad.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * 描述：常量类
 */
public interface Constants {

    //日志标签前缀
    String PRE_TAG = "AVVad_";
    //是否开启Debug模式
    boolean IS_DEBUG = true;
    //摄像头数据处理线程名字
    String THREAD_NAME_CAMERA_DATA = "tn_camera_data";
    //视频分发线程
    String THREAD_NAME_DRIP_TRANS = "drip_trans";
    //音频采集线程
    String THREAD_NAME_PCM_RECORD = "pcm_recorder";
    //引擎线程
    String THREAD_NAME_AVVAD_ENGINE = "avvad";
    //从asset拷贝资源文件的线程
    String THREAD_NAME_LOAD_RES_FROM_ASSETS = "avvad_res_loader";
    //预览摄像头的宽
    int PREVIEW_WIDTH = 640;
    //预览摄像头的高
    int PREVIEW_HEIGHT = 480;
    //摄像头帧率
    int CAMERA_FPS = 25;
    //预览大小是否需要缩放
    int PREVIEW_SIZE_ZOOM_FACTOR = 1;
    //摄像头镜头是否是前摄像头
    boolean CAMERA_MODE_IS_FRONT = true;
    /**
     * @Description: AVVAD引擎 参数, 控制参数
     */
    //YUV 格式
    int FMT_NV21 = 6;
    /**
     * 引擎鉴权参数
     */
    String APPID = "YOUR_APPID";
    String BIZID = "YOUR_BIZID";
    String MODELID = "YOUR_MODELID";
    //视频帧率 单位 帧/秒
    String V_FPS = "v_fps";
    //视频滤波窗口
    String V_WINDOW = "v_window";
    //视频截断门限
    String V_THRESHOLD = "v_threshold";
    //视频中值滤波核长度
    String V_MEDFILT_KERNEL = "v_medfilt_kernel";
    //是否忽略静音
    boolean FACE_ENGINE_IGNORE_MUTE = false;
    /**
     * Each engine setting has two constants: a key string such as this one and a FACE_ENGINE_* or
     * AVVAD_ENGINE_* default value defined beside it.
     */
    String V_IGNORE_MUTE = "ignore_mute";
    //视频截断门限
    float FACE_ENGINE_THRESHOLD = 2.0f;
    //音频VAD门限
    float FACE_ENGINE_VAD_THRESHOLD = 0.1665f;
    String V_A_VAD_THRESHOLD = "a_vad_threshold";
    int FACE_ENGINE_ENDGAP = 40;
    String V_A_ENDGAP = "a_endgap";
    //静音音频段超长后强制切段
    int FACE_ENGINE_FORCEVADSEGMENT = Integer.MAX_VALUE;
    String V_A_FORCEVADSEGMENT = "a_forcevadsegment";
    //音频能量门限
    int FACE_ENGINE_ENERGYTHRESHOLD = 9;
    String V_A_ENERGY_THRESHOLD = "a_energythreshold";
    //滤波窗口
    int FACE_ENGINE_WINDOW = 4;
    //视频中值滤波核长度
    int FACE_ENGINE_MIDFILT_KERNEL = 15;
    //响应时间
    int FACE_ENGINE_RESPONSE_TIME = 5000;
    String V_RESPONSE_TIME = "response_time";
    //拾音最大等待时间
    int FACE_ENGINE_EOS_TIME = 2000;
    String V_EOS_TIME = "eos_time";
    //检测模式，默认为3
    int AVVAD_ENGINE_VAD_MODE = 3;
    String V_VAD_MODE = "vad_mode";
    /**
     * 配置文件路径
     */
    String ASSET_ENGINE_RES_PATH = "res/avvad.irf";
    /**
     * These paths are relative to the app assets. The AVVAD_ENGINE_*_PATH constants below use the
     * same file names under engine/ on external storage.
     */
    String ASSET_ENGINE_CONF_FILE_AVVAD = "conf/avvad.cfu";
    String ASSET_ENGINE_CONF_FILE_IFLYDSM = "conf/iflyDSM.cfg";
    /**
     * 数据目录
     */
    @SuppressLint("SdCardPath")
    String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * ROOT_PATH already ends with a separator, so this gives <storage>/data/. The DIR_NAME_*
     * values are bare names with no separator.
     */
    String DIR_DATA = ROOT_PATH + "data/";
    String DIR_NAME_INPUT = "input";
    String DIR_NAME_OUTPUT = "output";
    String DIR_NAME_IMAGES = "images";
    /**
     * AVVAD engine root path
     */
    String AVVAD_ENGINE_ROOT = "/vendor/iflytek/avvad/";
    /**
     * AVVAD引擎资源
     */
    String AVVAD_ENGINE_RES_PATH = ROOT_PATH + "engine/res/avvad.irf";
    /**
     * If external storage is /storage/emulated/0, this becomes
     * /storage/emulated/0/engine/conf/avvad.cfu.
     */
    String AVVAD_ENGINE_CONF_PATH = ROOT_PATH + "engine/conf/avvad.cfu";
    String AVVAD_ENGINE_CONF_FILE_IFLYDSM_PATH = ROOT_PATH + "engine/conf/iflyDSM.cfg";

    /**
     * App SharePreference Key define
     */
    String AVVAD_ENGINE_PARAM_SAVE_PREFERENCE_NAME = "avvad_engine_param_save_preference_name";
    /**
     * Keys stored under the preference file name above.
     */
    String KEY_VIEW_PRINT_LOG = "key_view_print_log";

    String AVVAD_ENGINE_VAD_PARAM_KEY = "vad_params_key";
    /**
     * 500 milliseconds, half a second.
     */
    int GET_OUTAUDIO_WAITING_MILLISECOND = 500;
}
