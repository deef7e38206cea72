/*
 * Runs one puzzle round: it picks a zigzag piece layout from the app assets, parses its polygon
 * outlines and centre dots into AppData, cuts a 600x600 copy of AppData.sourceBitmap into one
 * bitmap per polygon, and shuffles bitmaps, polygons and dots in step. A horizontal RecyclerView
 * lists the pieces, and touching one there starts a drag whose drop on ConnectDotGameView is
 * replayed as a touch release at an adjusted point. When placedPieces reaches the polygon count, a
 * congratulation dialog appears and the solved sample index is appended to shared preferences. The
 * activity also runs looping background music across pause and start, the help tutorial, and the
 * hint and number toggles.
 */
package com.calvofen.art.phototopuzzle;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvofen.art.phototopuzzle.adapter.ImageAdapter;
import com.calvofen.art.phototopuzzle.polygon.Polygon;
import com.calvofen.art.phototopuzzle.view.ConnectDotGameView;
import com.calvofen.art.phototopuzzle.view.DragShadow;
import com.colorart.photojigsawpuzzlemaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import ratedialog.RateDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class AfterSelection extends AppCompatActivity implements View.OnClickListener, View.OnDragListener, ImageAdapter.DragListener, ConnectDotGameView.SelectionListener {

    /**
     * Static, so its state outlives the activity. onCreate and resetGame leave it false, and the
     * onetwothree toggle flips it before refreshing the piece list.
     */
    public static boolean numbersShown = true;
    /**
     * Static list of placed pieces. onPiecePlaced compares its size with AppData.polygons.size()
     * to detect a finished puzzle, and it is cleared each time a new set of pieces is built.
     */
    public static ArrayList<Integer> placedPieces = new ArrayList<>();

    /**
     * Lays the view out at the origin with its LayoutParams width and height, then draws it onto a
     * fresh ARGB bitmap of the given size. Whatever falls outside viewWidth by viewHeight is cut
     * off.
     */
    public static Bitmap captureView(View v, int viewWidth, int viewHeight) {
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Six drawables, the same count as pathFileNames and centerFileNames.
     */
    public static int[] backgroundIds = new int[]{
            R.drawable.backgroundone,
            R.drawable.backgroundthree,
            R.drawable.backgroundfour,
            R.drawable.backgroundfive,
            R.drawable.backgroundsix,
            R.drawable.backgroundseven
    };

    DisplayMetrics metrics;  //DisplayMetrics object
    int screenWidth;   // Get the Screen Width
    int screenHeight; // Get the Screen Height
    float scale;   //   Get the scale value

    LinearLayout shuffleLayout;
    LinearLayout backLayout;
    LinearLayout helpLayout;
    RelativeLayout hintLayout;
    LinearLayout onetwothreeLayout;
    LinearLayout musicLayout;
    LinearLayout nextLayout;
    ImageView numberToggleIcon;
    ImageView hintIcon;
    ImageView hintHoverIcon;
    ConnectDotGameView gameView;
    AdView adView;
    LinearLayout completeLayout;
    RecyclerView recyclerView;
    /**
     * One flag per polygon, all false when a puzzle is built, handed to gameView through
     * setIsDraw.
     */
    boolean[] pieceDrawn;
    Bitmap backgroundBitmap;
    /**
     * Adapter position of the piece last touched in the list. The drag listeners hand it to
     * gameView, and the drop handler uses it to look up the piece height.
     */
    int pendingIndex;
    ImageAdapter pieceAdapter;
    RelativeLayout baseLayout;
    ImageView shadowImage;
    MediaPlayer musicPlayer;
    SharedPreferences prefs;
    /**
     * Read from the "FirstTymTutorial" preference in onCreate and cleared by showTutorial, so the
     * tutorial opens on its own only until it has been shown once.
     */
    boolean firstTutorial = true;
    /**
     * Full display size from the system resources. It is used only to size the bitmap captured
     * when leaving for ShowAnySaved.
     */
    double screenWidthPx = Resources.getSystem().getDisplayMetrics().widthPixels;
    double screenHeightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * Set by onPause to record whether music was playing, so onStart knows whether to restart it.
     */
    boolean resumeMusic = true;
    boolean enabled = true;

    /**
     * Opens a title-less dialog with a transparent background that loads the bundled tutorial
     * HTML. Any touch on the web view, or a click on the dialog's root layout, dismisses it.
     */
    private void showTutorial() {
        final Dialog dialog = new Dialog(AfterSelection.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help_lpoly);

        WebView helpWeb = dialog.findViewById(R.id.help2_webView);
        helpWeb.loadUrl("file:///android_asset/responsive/tutorial.html");

        helpWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        dialog.findViewById(R.id.main_ralative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);
        dialog.show();
        // commit writes synchronously, so the flag is stored before the activity can be torn down
        // and later launches skip the automatic tutorial.
        prefs.edit().putBoolean("FirstTymTutorial", false).commit();
        firstTutorial = false;
    }

    /**
     * Expects polygons separated by ';', points by ':' and coordinates by ','. For example,
     * "0,0:10,0:10,10;20,20:30,20:30,30" gives two triangles. A non-numeric or empty field makes
     * Integer.parseInt throw, and a point with no comma throws an index error, so empty text from
     * readAssetText does not parse.
     */
    private void parsePaths(String s) {
        ArrayList<Polygon> polygons = new ArrayList<>();
        String[] polygonTexts = s.split(";");
        for (int i = 0; i < polygonTexts.length; i++) {
            ArrayList<Point> points = new ArrayList<>();
            String[] pointTexts = polygonTexts[i].split(":");
            Log.e("i", ":" + i);

            for (int j = 0; j < pointTexts.length; j++) {
                Log.e("j", ":" + j);
                String[] pair = pointTexts[j].split(",");
                int x = Integer.parseInt(pair[0]);
                int y = Integer.parseInt(pair[1]);
                points.add(new Point(x, y));

            }

            polygons.add(new Polygon(points));

        }
        Log.e("polygons.size()", ":" + polygons.size());
        // The old list is emptied before the reference is replaced, so any other holder of that
        // list sees it become empty.
        if (AppData.polygons.size() > 0)
            AppData.polygons.clear();
        AppData.polygons = polygons;
    }

    /**
     * Each ';'-separated "x,y" pair becomes one dot, in file order. shufflePieces later expects
     * this list to be at least as long as AppData.polygons.
     */
    private void parseCenters(String s) {
        ArrayList<Point> centers = new ArrayList<>();
        String[] pointTexts = s.split(";");
        for (int j = 0; j < pointTexts.length; j++) {
            String[] pair = pointTexts[j].split(",");
            int x = Integer.parseInt(pair[0]);
            int y = Integer.parseInt(pair[1]);
            centers.add(new Point(x, y));
        }

        AppData.dotPoints = centers;
    }

    /**
     * Parallel arrays: the same AppData.imageIndex picks a path file and its matching centre file.
     */
    String[] pathFileNames = new String[]{
            "zigzagone.txt",
            "zigzagthree.txt",
            "zigzagfour.txt",
            "zigzagfive.txt",
            "zigzagsix.txt",
            "zigzagseven.txt"
    };
    String[] centerFileNames = new String[]{
            "zigzagonemid.txt",
            "zigzagthreemid.txt",
            "zigzagfourmid.txt",
            "zigzagfivemid.txt",
            "zigzagsixmid.txt",
            "zigzagsevenmid.txt"
    };
    /**
     * Outside shuffle mode the index is random in 0 to 5. In shuffle mode it steps forward and
     * wraps, so index 5 becomes 6, which resets to 0. AppData.imageIndex is updated before
     * gameView.reloadBackground and before either file is read, so the background and the piece
     * layout come from the same index.
     */
    private void loadRandomPuzzle() {
        if(!shuffleMode) {
            AppData.imageIndex = new Random().nextInt(pathFileNames.length);
        } else {
            AppData.imageIndex++;
            if (AppData.imageIndex >= pathFileNames.length)
                AppData.imageIndex = 0;
        }
        // Runs before the new paths are parsed, so at this point only the index has changed.
        gameView.reloadBackground();
        String fileName = pathFileNames[AppData.imageIndex];
        String centerFileName = centerFileNames[AppData.imageIndex];
        Log.e("imageIndex",":"+AppData.imageIndex);
        Log.e("file",":"+fileName);
        pathsText = readAssetText(fileName);
        centersText = readAssetText(centerFileName);
        Log.e("filecontent",":"+ pathsText);
        parsePaths(pathsText);
        parseCenters(centersText);

    }


    String pathsText = "";
    String centersText = "";

    /**
     * Reads a text asset line by line and joins the lines with no separator, because readLine
     * drops line endings. Any exception is swallowed, and the method returns whatever was read up
     * to that point, which may be an empty string.
     */
    public String readAssetText(String filename) {
        StringBuilder buf=new StringBuilder();
        InputStream is = null;
        InputStreamReader  isr = null;
                BufferedReader in = null;
        try {

            is = getResources().getAssets().open(filename, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(is);
            in=new BufferedReader(isr);
            String str;
            // The path and centre formats use ';' as a separator, so line breaks in the files
            // carry no meaning once joined.
            while ((str=in.readLine()) != null) {
                buf.append(str);
            }
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            try {
                if(isr!=null)
                    isr.close();
                if(is!=null)
                    is.close();
                if(in!=null)
                in.close();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return buf.toString();
    }


    /**
     * Reacts only to touches from the piece adapter. It records the touched position and the list
     * item's baseLayout, which the list drag listener later shows and hides, then builds an
     * enlarged copy of the piece for the drag image.
     */
    @Override
    public void onItemTouched(RecyclerView.Adapter fromAdapter, View touchedView, int position, RelativeLayout baseLayout) {
        if (fromAdapter == pieceAdapter) {
            gameView.setBaseLayout(baseLayout);
            pendingIndex = position;
            this.baseLayout = baseLayout;
            Matrix matrix = new Matrix();
            // Scale is zoom plus a tenth of zoom, times the screen scale. With zoom 1 and scale 3
            // this is 1.1 × 3 = 3.3, so a 100-pixel piece shows at about 330 pixels.
            matrix.postScale((gameView.zoomLevel+gameView.zoomLevel/10f)*scale,
                    (gameView.zoomLevel+gameView.zoomLevel/10f)*scale);

            // The crop rectangle uses the polygon's width and height. This matches the piece
            // bitmap because both were created from the same polygon and shufflePieces keeps the
            // two lists aligned.
            shadowImage.setImageBitmap(Bitmap.createBitmap(AppData.pieceBitmaps.get(position), 0, 0,
                    AppData.polygons.get(position).getWidth(),
                    AppData.polygons.get(position).getHeight(),
                    matrix, true));
            shadowImage.invalidate();
            // The drag starts 100 ms later through a Handler on the current thread, after
            // shadowImage has received its new bitmap and been invalidated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DragShadow shadow = new DragShadow(AfterSelection.this, shadowImage);
                    shadow.startDrag(null, shadow, shadowImage, 0);
                }
            }, 100);
        }
    }

    /**
     * Fires the completion flow only when every polygon has an entry in placedPieces. For any
     * smaller count it does nothing.
     */
    @Override
    public void onPiecePlaced() {
        Log.e("indexPosition", ":" + placedPieces.size());
        Log.e("Number Poly Length", ":" + AppData.polygons.size());
        // Compares counts only, so a duplicate entry in placedPieces would also count toward
        // completion.
        if (placedPieces.size() == AppData.polygons.size()) {
            completeLayout.setVisibility(View.VISIBLE);
            shuffleLayout.setVisibility(View.INVISIBLE);

            // The dialog cannot be cancelled with back, so one of its two buttons must close it.
            final Dialog dialog = new Dialog(AfterSelection.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.congratulationdialog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.black);
            dialog.setCancelable(false);


            TextView textTop = dialog.findViewById(R.id.textTop);
            TextView textBelow = dialog.findViewById(R.id.textBelow);
            ImageView image = dialog.findViewById(R.id.dialogimage);

            Button dialogButton = dialog.findViewById(R.id.dialogButtonShare);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    gameView.resetMatrix();
                    // The capture is 90% of the display width and the full height. A
                    // 1080-pixel-wide screen gives 1080 − 108 = 972 pixels. resetMatrix runs first
                    // so the capture is not affected by the current zoom or pan.
                    AppData.puzzleBitmap = captureView(gameView, (int) (screenWidthPx - screenWidthPx * .10f), (int) screenHeightPx);
                    Intent showSavedIntent = new Intent(AfterSelection.this, ShowAnySaved.class);
                    AfterSelection.this.startActivity(showSavedIntent);
                    AfterSelection.this.finish();
                }
            });
            Button cancelButton = dialog.findViewById(R.id.dialogButtonDONE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing with DONE keeps the activity open and refits the finished puzzle
                    // to the screen.
                    gameView.fitToScreen();

                }

            });
            dialog.show();
            gameView.hideBackground();
            // A sampleIndex of -1 skips saving, so only puzzles with a sample index are recorded
            // as solved.
            if(AppData.sampleIndex != -1) {
                SharedPreferences settings = getSharedPreferences(AppData.prefsName, 0);
                String solvedSamples = settings.getString(AppData.prefsSelectionKey, null);
                SharedPreferences.Editor editor;
                if (solvedSamples != null) {
                    // Solved samples are kept as one comma-joined string. A first solve stores
                    // "4", and a later solve of 7 makes it "4,7". Solving the same sample twice
                    // appends it again.
                    solvedSamples += ("," + String.valueOf(AppData.sampleIndex));
                    editor = settings.edit();
                    editor.putString(AppData.prefsSelectionKey, solvedSamples);
                    editor.commit();
                    Log.e("positionBelongTo", "sp entry:" + solvedSamples);
                } else {
                    editor = settings.edit();
                    editor.putString(AppData.prefsSelectionKey, String.valueOf(AppData.sampleIndex));
                    editor.commit();
                    Log.e("positionBelongTo", "First tIme sp entry:" + String.valueOf(AppData.sampleIndex));
                }
            }
        }
    }

    boolean firstLaunch = true;
    boolean musicPlaying = false;
    boolean shuffleMode = false;

    /**
     * Order matters here. The puzzle layout must be loaded into AppData before pieces are cut, the
     * pieces must exist before shuffling and before the adapter is built, and the screen scale is
     * computed last. scale stays 0 until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.afterselection);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        shuffleLayout = findViewById(R.id.ll_clockwiseshuffling);
        shuffleLayout.setOnClickListener(this);
        gameView = findViewById(R.id.connectDotView);

        // gameView must be found before this call, because loadRandomPuzzle calls
        // gameView.reloadBackground.
        loadRandomPuzzle();

        shadowImage = findViewById(R.id.shadowImage);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        firstTutorial = prefs.getBoolean("FirstTymTutorial", true);

        numberToggleIcon = findViewById(R.id.showhidenumber);
        hintIcon = findViewById(R.id.iv_hint);
        hintHoverIcon = findViewById(R.id.iv_hintHover);
        backLayout = findViewById(R.id.backLL);
        backLayout.setOnClickListener(this);
        helpLayout = findViewById(R.id.helpLL);
        helpLayout.setOnClickListener(this);
        hintLayout = findViewById(R.id.hintLL);
        hintLayout.setOnClickListener(this);
        onetwothreeLayout = findViewById(R.id.onetwothreeLL);
        onetwothreeLayout.setOnClickListener(this);
        musicLayout = findViewById(R.id.ll_music);
        musicLayout.setOnClickListener(this);
        nextLayout = findViewById(R.id.nextLL);
        nextLayout.setOnClickListener(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // nextLL is looked up again, so completeLayout and nextLayout refer to the same view.
        completeLayout = findViewById(R.id.nextLL);

        backgroundBitmap = AppData.sourceBitmap;
        // Pieces are cut in a fixed 600x600 space, so polygon coordinates must fall inside it. A
        // bounding box past 600 makes the crop below throw.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, 600, 600, true);
        Bitmap maskBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        ArrayList<Bitmap> pieceBitmaps = new ArrayList<>();
        // For each polygon, the path is filled opaque on a transparent copy of the mask. SRC_IN
        // then draws the image only where that fill is opaque, and the result is cropped to the
        // polygon's bounding box, giving one transparent-edged piece per polygon.
        for (int i = 0; i < AppData.polygons.size(); i++) {
            Bitmap tempBmp = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(tempBmp);
            // The same Paint is reused across iterations. Without resetting to null, the path
            // would be drawn with SRC_IN onto a transparent bitmap and leave nothing behind.
            paint.setXfermode(null);
            canvas.drawPath(AppData.polygons.get(i).getPath(), paint);
            PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint.setXfermode(pdMode);
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            Log.e("MyTag:", "tempBmp width:" + tempBmp.getWidth());
            Log.e("MyTag:", "tempBmp height:" + tempBmp.getHeight());
            Log.e("MyTag:", "initial X:" + AppData.polygons.get(i).getMinX());
            Log.e("MyTag:", "initial Y:" + AppData.polygons.get(i).getMinY());
            Log.e("MyTag:", "pathWidth:" + AppData.polygons.get(i).getWidth());
            Log.e("MyTag:", "pathHeight:" + AppData.polygons.get(i).getHeight());
            Bitmap piece = Bitmap.createBitmap(tempBmp, AppData.polygons.get(i).getMinX(), AppData.polygons.get(i).getMinY(), AppData.polygons.get(i).getWidth(), AppData.polygons.get(i).getHeight());
            pieceBitmaps.add(piece);
        }

        AppData.pieceBitmaps = pieceBitmaps;
        // The shuffle swaps bitmaps, polygons and dot points together, so index i still names the
        // same piece in all three lists.
        shufflePieces();
        placedPieces.clear();
        gameView.setOnDragListener(this);
        gameView.setPolyImages(AppData.pieceBitmaps);
        pieceDrawn = new boolean[AppData.polygons.size()];
        for (int i = 0; i < AppData.polygons.size(); i++)
            pieceDrawn[i] = false;
        gameView.setIsDraw(pieceDrawn);
        // numbersShown is true only while setHintMode runs and ends false, which starts the number
        // labels hidden.
        numbersShown = true;
        gameView.setHintMode(true);
        numbersShown = false;
        pieceAdapter = new ImageAdapter(this, gameView, AppData.pieceBitmaps);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(pieceAdapter);
        // While the drag is over the list, baseLayout shows and the selected index is -1.
        // Outside the list, baseLayout hides and the pending piece is passed on. baseLayout is set
        // in onItemTouched before any drag starts.
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        baseLayout.setVisibility(View.GONE);
                        gameView.setSelectedIndex(pendingIndex);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        baseLayout.setVisibility(View.VISIBLE);
                        gameView.setSelectedIndex(-1);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        baseLayout.setVisibility(View.GONE);
                        gameView.setSelectedIndex(pendingIndex);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        pieceAdapter.notifyDataSetChanged();
                        gameView.setSelectedIndex(-1);
                        break;
                    case DragEvent.ACTION_DROP:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Hint mode starts on, so the hover hint icon is shown and the plain one hidden, matching
        // the hintLL toggle's "on" state.
        gameView.fitToScreen();
        gameView.hintMode = true;
        hintIcon.setVisibility(View.INVISIBLE);
        hintHoverIcon.setVisibility(View.VISIBLE);

        // musicPlaying is set only by startMusic, so music is created once per activity instance
        // here.
        if (!musicPlaying)
            startMusic();
        if (firstTutorial)
            showTutorial();

        metrics = new DisplayMetrics();              // Initialize the Display metrics
        getWindowManager().getDefaultDisplay().getMetrics(metrics); // Get the Value of Screen Width and Screen Height
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Log.e("ScreenWidth", "Width is:" + screenWidth);
        // Integer division before the float conversion: 1080 pixels gives 3, 720 gives 2, and
        // anything under 320 gives 0.
        scale = screenWidth / 320;   //    Based on MDPI Screen Resolution

        firstLaunch = false;
    }

    /**
     * Creates a new looping player on the raw music resource and starts it at once.
     */
    public void startMusic() {
        musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);
        musicPlayer.start();
        musicPlayer.setLooping(true);
        musicPlaying = true;
    }

    /**
     * Back shows RateDialog instead of the default behaviour, which would finish the activity.
     */
    @Override
    public void onBackPressed() {
        RateDialog.show(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.nextLL:
                Log.e("nextLL", "nextLL");
                // This path repeats the share button's capture and hand-off to ShowAnySaved,
                // closing this activity.
                gameView.resetMatrix();
                AppData.puzzleBitmap = captureView(gameView, (int) (screenWidthPx - screenWidthPx * .10f), (int) screenHeightPx);
                Intent showSavedIntent = new Intent(AfterSelection.this, ShowAnySaved.class);
                AfterSelection.this.startActivity(showSavedIntent);
                AfterSelection.this.finish();
                break;
            case R.id.backLL:
                onBackPressed();
                break;
            case R.id.helpLL:
                Log.e("helpLLcc", "helpLL");
                showTutorial();
                break;
            case R.id.hintLL:
                // Each tap flips gameView.hintMode and swaps which of the two hint icons is
                // visible. The plain icon shows when hints are off.
                if (gameView.hintMode) {
                    gameView.hintMode = false;
                    hintIcon.setVisibility(View.VISIBLE);
                    hintHoverIcon.setVisibility(View.INVISIBLE);
                } else {
                    gameView.hintMode = true;
                    hintIcon.setVisibility(View.INVISIBLE);
                    hintHoverIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_music:

                // A stopped MediaPlayer cannot be started again without preparing it, so resuming
                // releases the old player and creates a new one from the resource.
                if (musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                    ImageView musicIcon = findViewById(R.id.iv_music);
                    musicIcon.setImageResource(R.drawable.ic_volume_off);

                } else {
                    musicPlayer.release();
                    musicPlayer = MediaPlayer.create(this, R.raw.music);
                    musicPlayer.start();
                    musicPlayer.setLooping(true);
                    ImageView musicIcon = findViewById(R.id.iv_music);
                    musicIcon.setImageResource(R.drawable.ic_volume_up);

                }

                Log.e("ll_music", "ll_music");
                break;
            // Turns on sequential order for good, so this and every later reset advance to the
            // next layout instead of a random one.
            case R.id.ll_clockwiseshuffling:
                shuffleMode = true;
                resetGame();
                break;

            case R.id.onetwothreeLL:
                // notifyDataSetChanged makes the list rebind its items after the static flag
                // changes.
                if (numbersShown) {
                    numbersShown = false;
                    pieceAdapter.notifyDataSetChanged();
                    numberToggleIcon.setImageResource(R.drawable.onetwothreeunselected);
                } else {
                    numbersShown = true;
                    pieceAdapter.notifyDataSetChanged();
                    numberToggleIcon.setImageResource(R.drawable.onetwothree);
                }
                break;


        }

    }


    /**
     * Listener for drags over gameView. Only a drop does anything: it is turned into an ACTION_UP
     * MotionEvent and fed to gameView.onTouchEvent, so placement goes through the view's own
     * touch-release handling.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP:
                Log.d("abcd", "Dropped");
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();

                float x = event.getX();
                // The drop point is raised by half the piece's scaled height plus a tenth of the
                // screen width, using integer division. With height 100, zoom 1, scale 3 and width
                // 1080, that is 150 + 108 = 258 pixels.
                float y = event.getY() - (AppData.pieceBitmaps.get(pendingIndex).getHeight()*gameView.zoomLevel*scale/2f+(screenWidth/10));

                int metaState = 0;
                MotionEvent motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x,
                        y,
                        metaState
                );

                // Down time and event time are both the drop moment, so the synthesized release
                // has zero duration.
                gameView.onTouchEvent(motionEvent);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Records whether music was playing and stops it. A stopped player must then be recreated,
     * which onStart does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();

        if (musicPlayer.isPlaying()) {
            resumeMusic = true;
            musicPlayer.stop();
        } else
            resumeMusic = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        if (!firstLaunch) {

        }
    }

    /**
     * On the first start, music from onCreate is already playing, so nothing happens. After a
     * pause that stopped playback, a new player is built only if resumeMusic was set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (musicPlayer.isPlaying()) {

        } else {
            if (resumeMusic) {
                musicPlayer.release();
                musicPlayer = MediaPlayer.create(this, R.raw.music);
                musicPlayer.start();
                musicPlayer.setLooping(true);
            }
        }

    }

    /**
     * Releases whichever player instance is current at teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPlayer.release();
    }

    /**
     * Fisher–Yates shuffle from the last index down. Each step swaps index i with a random index
     * from 0 to i in all three AppData lists at once. dotPoints must hold at least as many entries
     * as pieceBitmaps, or the swap goes out of range.
     */
    public void shufflePieces() {
        int listSize = AppData.pieceBitmaps.size();

        Random rand = new Random();

        for (int i = listSize - 1; i > 0; i--) {
            // Swap elements
            int swapIndex = rand.nextInt(i + 1);
            Bitmap tmpBitmap = AppData.pieceBitmaps.get(swapIndex);
            AppData.pieceBitmaps.set(swapIndex, AppData.pieceBitmaps.get(i));
            AppData.pieceBitmaps.set(i, tmpBitmap);

            Polygon polygon = AppData.polygons.get(swapIndex);
            AppData.polygons.set(swapIndex, AppData.polygons.get(i));
            AppData.polygons.set(i, polygon);

            Point point = AppData.dotPoints.get(swapIndex);
            AppData.dotPoints.set(swapIndex, AppData.dotPoints.get(i));
            AppData.dotPoints.set(i, point);

        }
    }

    /**
     * Starts a new round on the same image. It clears the shared lists, loads the next layout,
     * cuts pieces from the backgroundBitmap already scaled in onCreate, then rebuilds the adapter,
     * drag listener and view state as onCreate does.
     */
    public void resetGame() {
        // parsePaths replaces these lists anyway. pieceThumbs is cleared only here and is not
        // refilled in this class.
        AppData.polygons.clear();
        AppData.pieceBitmaps.clear();
        AppData.pieceThumbs.clear();
        AppData.dotPoints.clear();
        // Called from the shuffle button, so shuffleMode is already true and the index steps to
        // the next layout.
        loadRandomPuzzle();
        Bitmap maskBitmap = Bitmap.createBitmap(600, 600,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        ArrayList<Bitmap> pieceBitmaps = new ArrayList<Bitmap>();

        for (int i = 0; i < AppData.polygons.size(); i++) {
            Bitmap tempBmp = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(tempBmp);
            paint.setXfermode(null);
            canvas.drawPath(AppData.polygons.get(i).getPath(), paint);
            PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint.setXfermode(pdMode);
            // SRC_IN keeps image pixels only where the black path fill left opaque pixels on the
            // transparent copy.
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            Log.e("MyTag:", "tempBmp width:" + tempBmp.getWidth());
            Log.e("MyTag:", "tempBmp height:" + tempBmp.getHeight());
            Log.e("MyTag:", "initial X:" + AppData.polygons.get(i).getMinX());
            Log.e("MyTag:", "initial Y:" + AppData.polygons.get(i).getMinY());
            Log.e("MyTag:", "pathWidth:" + AppData.polygons.get(i).getWidth());
            Log.e("MyTag:", "pathHeight:" + AppData.polygons.get(i).getHeight());
            Bitmap piece = Bitmap.createBitmap(tempBmp, AppData.polygons.get(i).getMinX(),
                    AppData.polygons.get(i).getMinY(),
                    AppData.polygons.get(i).getWidth(),
                    AppData.polygons.get(i).getHeight());
            pieceBitmaps.add(piece);
        }

        AppData.pieceBitmaps = pieceBitmaps;
        shufflePieces();
        placedPieces.clear();
        gameView.setPolyImages(AppData.pieceBitmaps);
        pieceDrawn = new boolean[AppData.polygons.size()];
        for (int i = 0; i < AppData.polygons.size(); i++)
            pieceDrawn[i] = false;

        gameView.setIsDraw(pieceDrawn);
        numbersShown = true;
        gameView.setHintMode(true);
        numbersShown = false;

        pieceAdapter = new ImageAdapter(this, gameView, AppData.pieceBitmaps);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(pieceAdapter);
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        baseLayout.setVisibility(View.GONE);
                        gameView.setSelectedIndex(pendingIndex);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        baseLayout.setVisibility(View.VISIBLE);
                        gameView.setSelectedIndex(-1);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        baseLayout.setVisibility(View.GONE);
                        gameView.setSelectedIndex(pendingIndex);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        pieceAdapter.notifyDataSetChanged();
                        gameView.setSelectedIndex(-1);
                        break;
                    case DragEvent.ACTION_DROP:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        gameView.fitToScreen();
        gameView.hintMode = true;
        hintIcon.setVisibility(View.INVISIBLE);
        hintHoverIcon.setVisibility(View.VISIBLE);

        // Both checks are normally false by now, so a reset neither restarts music nor reopens the
        // tutorial.
        if (!musicPlaying)
            startMusic();
        if (firstTutorial)
            showTutorial();

        metrics = new DisplayMetrics();              // Initialize the Display metrics
        getWindowManager().getDefaultDisplay().getMetrics(metrics); // Get the Value of Screen Width and Screen Height
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Log.e("ScreenWidth", "Width is:" + screenWidth);
        // Same integer division as in onCreate: 1080 pixels gives a scale of 3.
        scale = screenWidth / 320;   //    Based on MDPI Screen Resolution

    }

}
