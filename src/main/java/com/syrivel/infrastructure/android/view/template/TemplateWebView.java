/*
 * Shows a page built from a template file in a WebView. The constructor reads the node's
 * attributes, resolves the entity id and bridge arguments, installs the clients and a JavaScript
 * interface named "bridge", then calls onInjectionDone. That method builds XML data for the
 * entity, picks and reads the template, wraps it in a templating engine and loads the generated
 * HTML under the asset base URL. Requests under that base are served from the release folder, and
 * scripts sent back through the bridge return to the handler, which runs them as javascript: URLs.
 */
package com.syrivel.infrastructure.android.view.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.android.view.utils.JavaScriptLogger;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class TemplateWebView extends BaseWebView {
    public static final String JAVASCRIPT_EXTENSION = "javascript";
    /**
     * Read from the release folder and evaluated after every page finishes loading.
     */
    private static final String JS_SCRIPT_PATH = "js/loginTemplate.js";

    /**
     * Entity shown when the page provides no entity id of its own.
     */
    private String parameter;
    private TemplatingEngine templatingEngine;
    private String templateAppDriverId;
    private String entityId;
    private String bridgeArgs;

    /**
     * Created without a Looper, so it posts to the thread that constructs the view; bridge
     * callbacks arrive on a WebView background thread and are moved here before the WebView is
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String callBackContent = (String) message.obj;
            createProgressDialog();
            // The callback text is run as script in the current page.
            loadUrl("javascript:" + callBackContent);
        }
    };

    public TemplateWebView(Context context, XMLNode viewNode) {
        super(context);
        setId(R.id.templateView);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.template_background_color));

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        parameter = viewNode.getAttribute("parameter");

        templateAppDriverId = viewNode.getAttribute("templateId");
        entityId = PageUtils.resolveEntityId(context);
        // Page parameter stored under "TAB_ARGS_KEY"; it goes into the TemplateDetail handed to
        // the bridge decorator.
        bridgeArgs = PageUtils.resolvePageParameter(context, "TAB_ARGS_KEY");

        setWebViewClient(buildWebViewClient());
        setWebChromeClient(buildWebChromeClient());

        final WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Scripts loaded from file URLs may not read content from other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        requestFocus();

        // The interface is added before any content is loaded, because a WebView exposes an added
        // interface only to pages loaded after the call.
        createJavascriptInterface();
        onInjectionDone();
    }

    /**
     * The steps run in a fixed order: entity, template name, XML data, template text, engine, then
     * content. The engine must exist before register is called, because register puts it on the
     * event bus.
     */
    public void onInjectionDone() {
        String entityToDisplay = resolveEntityToDisplayFromParameter(entityId);
        String templateFileName = getPageTemplateFileName();
        String xmlData = buildXMLData(entityToDisplay);
        String template = SherpaFileUtils.readLocalizedReleaseFileContent(getContext(), templateFileName);

        templatingEngine = createViewTemplate(xmlData, template, templateFileName);
        injectContent(templatingEngine.generateContent(getContext()));
    }

    private void createJavascriptInterface() {
        addJavascriptInterface(buildJavascriptInterface(), "bridge");
    }

    private JavascriptInterface buildJavascriptInterface() {
        JavascriptCallback callback = new JavascriptCallback() {
            @Override
            public void callback(String result) {
                // obtainMessage takes a message from the shared pool instead of allocating one.
                Message message = handler.obtainMessage();
                message.obj = result;
                handler.sendMessage(message);
            }
        };
        return new JavascriptInterface(getContext(), callback);
    }

    /**
     * Falls back to the view parameter when the entity id is null or empty.
     */
    private String resolveEntityToDisplayFromParameter(String entityToDisplay) {
        return !StringUtils.isNotNullAndNotEmpty(entityToDisplay) ? parameter : entityToDisplay;
    }

    /**
     * Returns "" when the app driver has no included content, when generation yields null, or when
     * an exception is thrown, so the engine always receives a non-null string.
     */
    private String buildXMLData(String entityToDisplay) {
        Context context = getContext();
        try {
            if (DataToXmlSerializer.isContentIncluded(context, templateAppDriverId)) {
                long before = System.currentTimeMillis();
                String xml = getXmlDataFromContents(context, templateAppDriverId, ":id", entityToDisplay);
                if (xml != null) {
                    Logger.getLogger().d(TemplateWebView.class, "Complete Xml data generation: " + templateAppDriverId + " - " + (System.currentTimeMillis() - before));
                    return xml;
                }
            }
        } catch (Exception e) {
            Logger.getLogger().w(TemplateWebView.class, "Unable to extract xml", e);
        }

        return "";
    }

    /**
     * Reads the shared content file named by a string resource, cuts out the section for this app
     * driver and serializes the entity with the given id into XML. Returns null when the section
     * is empty or any Throwable occurs.
     */
    private String getXmlDataFromContents(Context context, String appDriverId, String columnId, String id) {
        try {
            String inputFile = SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
            String xmlByAppdriver = DataToXmlSerializer.locateContent(appDriverId, inputFile);

            if (xmlByAppdriver.length() > 0) {
                long before = System.currentTimeMillis();
                Logger.getLogger().d("Xml data generation (XmlPullParser): " + appDriverId + " - " + (System.currentTimeMillis() - before));
                return new DataToXmlSerializer().serializeIntoXml(context, xmlByAppdriver, id);
            }
        } catch (Throwable throwable) {
            Logger.getLogger().w(TemplateWebView.class, "Unable to extract xml data from contents.xml", throwable);
        }
        return null;
    }

    /**
     * Picks, among release files that match the app driver id and ".template", the last one whose
     * name contains "javascript"; otherwise the first match, e.g. ["a.template",
     * "a_javascript.template"] gives the second. Returns "" when there is no match.
     */
    private String getPageTemplateFileName() {
        File[] files = SherpaFileUtils.getFileWithNameRegex(getContext(), templateAppDriverId, ".template");
        String templateFileName = "";
        if (files != null && files.length > 0) {
            templateFileName = "";
            for (File file : files) {
                if (file.getName().contains(JAVASCRIPT_EXTENSION)) {
                    templateFileName = file.getName();
                }
            }
            if (templateFileName.isEmpty()) {
                templateFileName = files[0].getName();
            }
        }
        return templateFileName;
    }

    private TemplatingEngine createViewTemplate(final String xmlData, String templateContent, String templateFileName) {
        TemplatingEngine engine;
        // XSLT templates are combined with the XML data; plain HTML templates ignore it.
        if (templateContent.contains("<xsl:stylesheet")) {
            engine = TemplateFactory.newXMLTemplate(templateContent, xmlData);
        } else {
            engine = TemplateFactory.newHTMLTemplate(templateContent);
        }

        // Every engine, of either kind, is wrapped so that the generated page gets the bridge and
        // its template id, entity id and arguments.
        engine = TemplateFactory.newJSBridgTemplateEngineDecorator(engine, this, TemplateDetail.newTemplateDetail
                (templateAppDriverId, entityId, bridgeArgs));
        return engine;
    }

    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                url = url.endsWith("liveSafeGrid") ? url.toLowerCase() : url;
                TemplateWebViewSmartActionResolver.invokeIntentFromUrl(view.getContext(), url, ((TemplateWebView) view).entityId);
                // Returning true keeps the WebView from navigating itself; every link is handed to
                // the resolver with this view's entity id.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The login script and the JavaScript logger are added again after each page load,
                // because a new page discards earlier injections.
                String jsContent = SherpaFileUtils.readReleaseFileContent(view.getContext(), JS_SCRIPT_PATH);
                WebViewUtils.injectJS(view, jsContent);
                JavaScriptLogger.runJSLogger(view, url);
                super.onPageFinished(view, url);
            }

            private String getMimeType(String url) {
                String type;
                String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    if (extension.equals("js")) {
                        type = "text/javascript";
                    } else {
                        type = "*/*";
                    }
                }

                return type;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                if (url.startsWith("file:///android_asset/")) {
                    String localFilePath = url.replace("file:///android_asset/", "");
                    if (!TextUtils.isEmpty(localFilePath) && isWithinReleaseFolder(localFilePath)) {
                        File f = new File(SherpaFileUtils.getReleasedFilePath(getContext(), localFilePath));
                        try {
                            String mimeTypeFromFile = getMimeType(url);
                            response = new WebResourceResponse(mimeTypeFromFile, "UTF-8", new FileInputStream(f));
                        } catch (FileNotFoundException e) {
                            Logger.getLogger().i(TemplateWebView.class, "shouldInterceptRequest - Local file not found: " + e.getMessage());
                        }
                    }
                }

                return response == null ? super.shouldInterceptRequest(view, url) : response;
            }
        };
    }

    /**
     * Splits on both slash and backslash, so "img/../x" is rejected while "a..b/c" passes, because
     * only a whole segment equal to ".." counts.
     */
    private static boolean isWithinReleaseFolder(String relativePath) {
        for (String segment : relativePath.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    private WebChromeClient buildWebChromeClient() {
        return new FileChooserWebChromeClient(getContext(), this){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.getLogger().i(TemplateWebView.class, "Chrome progress :" + newProgress);
                if (newProgress == 100 && TemplateWebView.this.getContext() instanceof Activity) {
                }
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    private void injectContent(String content) {
        String baseUrl = "file:///android_asset/";
        this.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
    }

    @Override
    public void register(ViewGroup parent) {
        super.register(parent);
        // Needs the engine built in the constructor; registering it lets it receive bus events
        // while the view is in use.
        BaseEventBus.register(templatingEngine);
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        // Identity comparison with the inherited viewGroup, so only a pause event for this view's
        // own group pauses it.
        if (event.getViewGroup() == viewGroup) {
            super.pause();
        }
    }
}
