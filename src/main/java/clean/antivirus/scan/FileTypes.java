/*
 * Static lookup tables that classify files by extension and pick an icon for each class.
 * Extensions map to integer type codes in extensionTypes, and typeIcons maps those codes to
 * drawable resource ids, so a caller goes from extension to code to icon. The three extension sets
 * offer a quicker membership test for images, audio and video. All tables are filled once when the
 * class loads.
 */
package clean.antivirus.scan;

import android.util.SparseArray;

import com.phone.cleaner.browser.free.app.R;

import java.util.HashMap;
import java.util.HashSet;

public class FileTypes {

    /**
     * Extensions are stored lowercase and without the leading dot, so lookups only match if the
     * caller normalizes the same way.
     */
    public static final HashSet<String> imageExtensions = new HashSet<String>();
    public static final HashSet<String> audioExtensions = new HashSet<String>();
    public static final HashSet<String> videoExtensions = new HashSet<String>();
    /**
     * Type codes run in steps of ten: 10 image, 30 video, 40 audio, 50 archive, 60 apk, 70 pdf, 80
     * ppt, 90 txt. An extension that is absent returns null from get.
     */
    public static final HashMap<String, Integer> extensionTypes = new HashMap<String, Integer>();
    /**
     * Keyed by the type code. Codes 0 to 3 have icons here but no extension maps to them.
     */
    public static SparseArray<Integer> typeIcons = new SparseArray<Integer>();

    static {
        //imageExtensions
        imageExtensions.add("bmp");
        imageExtensions.add("png");
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("gif");

        //audioExtensions
        audioExtensions.add("mp3");
        audioExtensions.add("m4a");
        audioExtensions.add("amr");

        //videoExtensions
        videoExtensions.add("3gp");
        videoExtensions.add("avi");
        videoExtensions.add("flash");
        videoExtensions.add("flv");
        videoExtensions.add("mkv");
        videoExtensions.add("mov");
        videoExtensions.add("mp4");
        videoExtensions.add("rm");
        videoExtensions.add("rmvb");
        // Although it sits among the video entries, this adds "wma" to the audio set, which
        // matches its code 40 below.
        audioExtensions.add("wma");


        //extensionTypes
        extensionTypes.put("bmp", 10);
        extensionTypes.put("png", 10);
        extensionTypes.put("jpg", 10);
        extensionTypes.put("jpeg", 10);
        extensionTypes.put("gif", 10);

        extensionTypes.put("3gp", 30);
        extensionTypes.put("avi", 30);
        extensionTypes.put("flash", 30);
        extensionTypes.put("flv", 30);
        extensionTypes.put("mkv", 30);
        extensionTypes.put("mov", 30);
        extensionTypes.put("mp4", 30);
        extensionTypes.put("rm", 30);
        extensionTypes.put("rmvb", 30);
        extensionTypes.put("wma", 40);

        extensionTypes.put("mp3", 40);
        extensionTypes.put("m4a", 40);
        extensionTypes.put("amr", 40);

        extensionTypes.put("zip", 50);
        extensionTypes.put("tar", 50);
        extensionTypes.put("apk", 60);
        extensionTypes.put("pdf", 70);
        extensionTypes.put("ppt", 80);
        extensionTypes.put("txt", 90);

        // SparseArray.get returns null for a code with no icon, such as 20, which has no entry
        // here.
        typeIcons.put(0, R.mipmap.ai_type_unkown);
        typeIcons.put(1, R.mipmap.ai_type_file);
        typeIcons.put(2, R.mipmap.ai_type_fold);
        typeIcons.put(3, R.mipmap.ai_type_fold_parent);

        typeIcons.put(10, R.mipmap.ai_type_img);
        typeIcons.put(30, R.mipmap.ai_type_video);
        typeIcons.put(40, R.mipmap.ai_type_audio);
        typeIcons.put(50, R.mipmap.ai_type_zip);
        typeIcons.put(60,R.mipmap.ai_type_apk);
        typeIcons.put(70,R.mipmap.ai_type_pdf);
        typeIcons.put(80,R.mipmap.ai_type_ppt);
        typeIcons.put(90,R.mipmap.ai_type_txt);

    }



}
