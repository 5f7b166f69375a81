package com.syrivel.android.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syrivel.android.R;

import java.util.Locale;

public class DensityUtils {

    /**
     * Computed on first call and then reused for the whole process, so later calls ignore the
     * context and any rotation.
     */
    private static String _densityPrefix;
    public static DisplayMetrics buildDisplayMetrics(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Metodo que converte um valor em dp (density independent pixel) para pixel
     * @param context contexto de evento ou view
     * @param dp valor em dpi
     * @return dp traduzido em pixel
     */
    public static int getPxFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5);
    }

    /**
     *  Resolve imagem de acordo com a resolucao do device atual
     *
     * @param ctx
     * @param imageName
     * @return URI
     */
    public static String resolveImageUrlAccordingScreenDensity(Context ctx, String imageName) {
        DisplayMetrics metrics = buildDisplayMetrics(ctx);
        String densityPath = resolveDensityPath(ctx, metrics);
        // Result is folder name, then density directory with its trailing slash, then image name.
        return resolveImageURI( ctx.getString(R.string.images_folder_name) , imageName, densityPath);
    }


    public static String getScreenDensityAsString(Context ctx){
        DisplayMetrics metrics = buildDisplayMetrics(ctx);
        return ctx.getString(getResolution(metrics));
    }

    public static  String getScreenDensityAsFilePrefix(Context ctx){
        if(_densityPrefix == null){
            DisplayMetrics metrics = buildDisplayMetrics(ctx);
            // Width over height, so it depends on the current orientation; portrait 1080x1920
            // gives 0.5625, which matches the tablet ratio exactly.
            float widthHeightProportion = ((float) metrics.widthPixels / (float) metrics.heightPixels);
            float proportionMobile = 0.4864865f;
            float proportionTablet = 9f/16f;
            // Whichever reference ratio is closer wins, and ties go to the empty prefix. The
            // mobile prefix always has a period as its decimal separator, whatever the device
            // locale: "0.486_".
            if(Math.abs(widthHeightProportion - proportionMobile) < Math.abs( widthHeightProportion - proportionTablet)){
                _densityPrefix = String.format(Locale.US, "%.3f", proportionMobile) + "_";
            }else{
                _densityPrefix =  "";
            }
        }
        return _densityPrefix;
    }


    /**
     *  Resolve diretorio correspondente a resolucao do device
     * @param ctx
     * @return Caminho para o diretorio de resolucao
     */
    public static String resolveDensityPath(Context ctx, DisplayMetrics metrics) {
        return ctx.getString(getResolution(metrics)) +"/";
    }

    public static String resolveResolution(Context ctx) {
        DisplayMetrics metrics = buildDisplayMetrics(ctx);
        return ctx.getString(getResolution(metrics));
    }


    /**
     * parse de resolucoes de acordo
     */
    private static int getResolution(DisplayMetrics metrics) {
        // Exact buckets map to their own path. Any other dpi at or above XXHIGH (480), e.g. 640,
        // uses xxhdpi; everything else, e.g. 420 or 213 or below LOW, uses xhdpi.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return R.string.ldpi_icons_path;
            case DisplayMetrics.DENSITY_MEDIUM:
                return R.string.mdpi_icons_path;
            case DisplayMetrics.DENSITY_HIGH:
                return R.string.hdpi_icons_path;
            case DisplayMetrics.DENSITY_XHIGH:
                return R.string.xhdpi_icons_path;
            case DisplayMetrics.DENSITY_XXHIGH:
                return R.string.xxhdpi_icons_path;
            default:
                if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) return R.string.xxhdpi_icons_path;
                return R.string.xhdpi_icons_path;
        }
    }
    /**
     * metodo que traduz uri de acordo com os parametros recebidos.
     * @param folderName Pasta padrao de imagens
     * @param imageName Nome da imagem incluindo a extensao
     * @param densityPath Diretorio da resolucao (caso seja necesario)
     * @return String finalizada contendo o URI da imagem de acordo com resolucao
     */
    private static String resolveImageURI(String folderName,String imageName,String densityPath) {
        return folderName + densityPath + imageName;
    }

}
