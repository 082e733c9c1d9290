/*
 * Wraps the Google Play Billing client for the game. The caller registers products with
 * dodaj_inAPP, then queries their store details, starts purchases and re-checks owned items, and
 * every result goes back through the InappHelperInterface listener. The constructor starts the
 * billing connection at once. Only a successful setup sets isInitialized and calls BillingSpreman,
 * and the ownership checks do nothing before that. Purchase results arrive in onPurchasesUpdated
 * and pass through handlePurchase to TryToAcknowledgePurchase, which consumes consumable items and
 * acknowledges the others before reporting them. All methods share the product list inApp_lista,
 * the reused skuList and the last chosen product o_inApp.
 */
package com.ellevan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class InappHelper implements PurchasesUpdatedListener {

    /**
     * Gates Loge; while it is false, no debug messages are written.
     */
    boolean mTest=false;
    BillingClient billingClient;
    /**
     * Details of the product to buy next. subKupovina reads this field, so it must be set just
     * before each launch.
     */
    SkuDetails skuDetailsInapp;
    Context context;
    Activity activity;

    /**
     * Set it right after construction, because the setup callback started by the constructor calls
     * BillingSpreman on it.
     */
    InappHelperInterface inappHelperInterface = null;
    public void setInterstitialHelperInterface(InappHelperInterface listener) {
        this.inappHelperInterface = listener;
    }

    /**
     * Becomes true only after a successful billing setup. inAPP_ima_li_kupljenih and
     * proveri_status_artikla skip their queries while it is false.
     */
    boolean isInitialized = false;
    /**
     * Registered products, filled by dodaj_inAPP and searched by name or store ID everywhere else.
     * When names or IDs repeat, every search loop keeps the last match.
     */
    List<inApp_Artikal> inApp_lista=new ArrayList<>();
    /**
     * Scratch list of store IDs that GetInappDetails sends. inAPP_IncijalizacijaPodataka refills
     * it once per product type.
     */
    List<String> skuList=new ArrayList<>();
    /**
     * Holds exactly one store ID for the lookup that comes before a purchase.
     */
    List<String> listaKupovine = new ArrayList<String>();
    /**
     * Product chosen by the last inAPP_Kupi, inAPP_Kupi_ime or CancelSub. It starts as an empty
     * consumable in-app item, so a lookup with no match keeps the previous choice or this default.
     */
    inApp_Artikal o_inApp=new inApp_Artikal();

    /**
     * The activity builds the billing client and is later used to show the purchase screen. Setup
     * begins here, so the listener can only be set after this returns.
     */
    public InappHelper(Context mcontext, Activity MainActivity){
        context=mcontext;
        activity=MainActivity;



        SetupBillingClient();

    }

    private void SetupBillingClient() {
        // enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
        // only logs. The result of every purchase flow comes back to onPurchasesUpdated on this
        // object.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any non-OK setup response leaves isInitialized false and BillingSpreman
                // uncalled.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    isInitialized=true;
inappHelperInterface.BillingSpreman();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Requests store details for all registered products, one-time items first and then
     * subscriptions. For each type it fills skuList with that type's IDs, calls GetInappDetails
     * and then re-checks owned purchases.
     */
    public void inAPP_IncijalizacijaPodataka(){

        //1) - pokupi sve inapp artikle sa google server IDjem


        skuList.clear();

        for(inApp_Artikal inappArt : inApp_lista){
            // The comparison ignores case, so a type registered in upper case still matches.
            if(inappArt.skuType.equalsIgnoreCase(BillingClient.SkuType.INAPP)){
                skuList.add(inappArt.google_ID);
            }
        }

        GetInappDetails(BillingClient.SkuType.INAPP);
        inAPP_ima_li_kupljenih();

        //2) - pokupi sve pretplate -- subs sa google server IDjem

        skuList.clear();

        for(inApp_Artikal inappArt : inApp_lista){
            if(inappArt.skuType.equalsIgnoreCase(BillingClient.SkuType.SUBS)){
                skuList.add(inappArt.google_ID);
            }
        }

        GetInappDetails(BillingClient.SkuType.SUBS);
        inAPP_ima_li_kupljenih();


    }

    /**
     * Asks Play for the details of the IDs currently in skuList with the given type. For each
     * returned product it finds the registered name with the same store ID and passes name, ID,
     * price, title and description to get_inAPP_basic_info.
     */
    public void GetInappDetails(String s_skuType){

        Loge("222'1");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(s_skuType);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {


                        Loge("222'2");
                        // A non-OK or null result reports nothing to the listener.
                        if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                            Loge("222'3"+skuDetailsList.size()+skuList.size()+inApp_lista.size());

                            for (SkuDetails skuDetails : skuDetailsList) {
                                Loge("222'4"+skuDetails.getSku()+"'");
                                // If no registered product has this ID, the name stays as this
                                // placeholder; with several matches the last one wins.
                                String imeArt="<x>";
                                for(inApp_Artikal inappArt : inApp_lista){
                                    Loge(imeArt+"222'5"+skuDetails.getSku()+"'");
                                    if(inappArt.google_ID.equals(skuDetails.getSku())){
                                        imeArt=inappArt.ime;

                                    }
                                }
                                Loge(imeArt+"222'"+skuDetails.getSku()+"'");
                                inappHelperInterface.get_inAPP_basic_info(imeArt,skuDetails.getSku(),skuDetails.getPrice(),skuDetails.getTitle(),skuDetails.getDescription());

                            }
                        }
                    }

                });

    }

    /**
     * Starts a purchase by store ID. It picks the matching registered product to learn its type,
     * queries that product's details, and shows the billing screen from the callback.
     */
    public void inAPP_Kupi(String s_productID){
        //1 - uzmi o_inannapp artikal
        for(inApp_Artikal inappArt : inApp_lista){
            // Without a match, o_inApp keeps its previous value, so the query uses that product's
            // type together with the given ID.
            if(inappArt.google_ID.equals(s_productID)){
                o_inApp=inappArt;
                Loge("!!! consumable 1"+inappArt.google_ID);
            }
        }

        listaKupovine.clear();
        listaKupovine.add(s_productID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(listaKupovine).setType(o_inApp.skuType);

        // leading to onSkuDetailsResponse.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode()
                        == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {


                        skuDetailsInapp=skuDetails;
                        subKupovina();
                    }

                }
            }
        });
    }

    /**
     * Works like inAPP_Kupi, but the product is chosen by its registered name and its store ID
     * comes from the match.
     */
    public void inAPP_Kupi_ime(String s_ime){
        //1 - uzmi o_inannapp artikal
        for(inApp_Artikal inappArt : inApp_lista){
            if(inappArt.ime.equals(s_ime)){
                o_inApp=inappArt;
                Loge("!!! consumable"+inappArt.google_ID);
            }
        }



        listaKupovine.clear();
        // Without a match this is the ID of the previously chosen product, or the empty default.
        listaKupovine.add(o_inApp.google_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(listaKupovine).setType(o_inApp.skuType);

        // leading to onSkuDetailsResponse.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                // Process the result.
                Loge("billingResult.getResponseCode()"+billingResult.getResponseCode()+"-list != null"+(skuDetailsList != null));
                if (billingResult.getResponseCode()
                        == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null)
                {

                    for (SkuDetails skuDetails : skuDetailsList) {
                        Loge("billingResult xx"+skuDetails.getSku());
                        skuDetailsInapp=skuDetails;
                        subKupovina();
                    }
                }
            }
        });









    }

    /**
     * Opens the Play Store subscription management page for the product with this registered name;
     * an unknown name does nothing.
     */
    public void CancelSub(String artName){


        boolean b_postoji=false;
        for(inApp_Artikal inappArt : inApp_lista){
            if(inappArt.ime.equals(artName)){
                b_postoji=true;
                o_inApp=inappArt;
                Loge("!!! Unsubscribe 1"+o_inApp.google_ID);

            }
        }

        if (b_postoji){

            // The page address carries the product's store ID and this app's package name, so it
            // opens on that subscription.
            Intent subsIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + o_inApp.google_ID + "&package=" + activity.getApplicationContext().getPackageName()));
            // started from the application context, so it needs its own task
            subsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(subsIntent);
        }


    }

    /**
     * Shows the Play purchase screen over the activity for skuDetailsInapp; the outcome arrives
     * later in onPurchasesUpdated.
     */
    private void subKupovina() {
        //konacno - kuoovina


            Loge("!!! kupujem:"+skuDetailsInapp.getSku());
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsInapp)
                    .build();
            billingClient.launchBillingFlow(activity, params);

    }

    /**
     * Re-checks the purchases the billing client holds for both one-time items and subscriptions.
     * Each PURCHASED one goes to TryToAcknowledgePurchase, which consumes it, acknowledges it or
     * reports it. Pending purchases are skipped, and before setup nothing happens.
     */
    public void inAPP_ima_li_kupljenih() {


        if(isInitialized) {
            Purchase.PurchasesResult purchasesResultInApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);


            if (purchasesResultInApp.getPurchasesList() != null) {
                for (Purchase purchase : purchasesResultInApp.getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Loge("vec posedujes " + purchase.getSku());
                        TryToAcknowledgePurchase(purchase);
                    }
                }
            }
            Purchase.PurchasesResult purchasesResultSubs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

            if (purchasesResultSubs.getPurchasesList() != null) {
                for (Purchase purchase : purchasesResultSubs.getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Loge("vec posedujes " + purchase.getSku());
                        TryToAcknowledgePurchase(purchase);
                    }
                }
            }
        }

    }

    /**
     * Registers a product under a game name with its store ID, type and consumable flag; title and
     * description start empty. Call it before the detail, purchase and status methods, which see
     * only registered products.
     */
    public void dodaj_inAPP(String s_ime,String s_google_ID,String s_skuType,Boolean b_isConsumable){
        Loge("dodaj_inAPP"+s_ime+"-"+s_google_ID+"-"+s_skuType);
        String s_google_Title="";
        String s_google_opis="";
        inApp_Artikal artikal=new inApp_Artikal(s_ime,s_google_ID,s_skuType,b_isConsumable,s_google_Title,s_google_opis);
        inApp_lista.add(artikal);
    }

    /**
     * Receives the result of every purchase flow. OK hands each purchase to handlePurchase.
     * ITEM_ALREADY_OWNED re-checks owned purchases, so an item not yet consumed or acknowledged
     * gets processed. ERROR calls OnError, and a cancel is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Loge("onPurchasesUpdated USER_CANCELED");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            inAPP_ima_li_kupljenih();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            // Report the billing error to the listener.
            Loge("onPurchasesUpdated ERROR");
            inappHelperInterface.OnError();
        }
    }

    /**
     * Only PURCHASED purchases go on to be consumed or acknowledged; pending and unspecified ones
     * are just logged.
     */
    public void handlePurchase(Purchase purchase){
if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
   TryToAcknowledgePurchase(purchase);
}
else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
    Loge("handlePurchase PENDING");
            // Here you can confirm to the user that they've started the pending
            // purchase, and to complete it, they should follow instructions that
            // are given to them. You can also choose to remind the user in the
            // future to complete the purchase if you detect that it is still
            // pending.
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
        Loge("handlePurchase UNSPECIFIED_STATE");
            // Handle any other error cases.
        }
    }


    /**
     * Finishes a purchase whose store ID matches a registered product. Consumable products are
     * consumed, so they can be bought again. Other products are acknowledged once, and those
     * already acknowledged are reported as a status change instead.
     */
    private void TryToAcknowledgePurchase(Purchase p){
        Loge("TryToAcknowledgePurchase");

        boolean b_postoji=false;
        inApp_Artikal artikal=new inApp_Artikal();
        for(inApp_Artikal inappArt : inApp_lista){
            Loge("ackonwledge:"+inappArt.google_ID+"-"+p.getSku());
// The last registered product with this ID is used; an unknown ID is only logged.
if (inappArt.google_ID.equals(p.getSku())){
    artikal=inappArt;
    b_postoji=true;
}
        }
if (b_postoji==true){
    //TryToAcnologePurchase


    if (artikal.isConsumable==true){

        // Consuming uses the purchase token. The callback looks up the product name again and
        // reports the purchase through get_inAPP_kupljen only when the result is OK and the name
        // is known.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                    String artName="";
                    for(inApp_Artikal inappArt : inApp_lista){
                        if (inappArt.google_ID.equals(p.getSku())){
                            artName=inappArt.ime;
                        }
                    }

                    if (!artName.equals("")){
                        inappHelperInterface.get_inAPP_kupljen(p.getSku(),artName);
                        Loge("jeste Consumed");
                    }else
                    {

                        Loge("nije1 Consumed");
                    }

                }else{

                    Loge("nije Consumed");}
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }else
    if (p.isAcknowledged() == false) {

        // Acknowledges an owned non-consumable that has not been acknowledged yet. On OK, if the
        // name is found, the callback reports it through get_inAPP_kupljen.
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {


                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    String artName="";
                    for(inApp_Artikal inappArt : inApp_lista){
                        if (inappArt.google_ID.equals(p.getSku())){
                            artName=inappArt.ime;
                        }
                    }

                    if (!artName.equals("")){
                        inappHelperInterface.get_inAPP_kupljen(p.getSku(),artName);
                    Loge("jeste AcknowledgePurchase"+p.getSku());
                    }else
                    {

                        Loge("nije AcknowledgePurchase"+p.getSku());
                    }

                    Loge("jeste AcknowledgePurchase"+p.getSku());
                }else{

                    Loge("nije AcknowledgePurchase"+p.getSku());}
            }
        };

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    } else {

        // An already acknowledged item, such as one found by inAPP_ima_li_kupljenih, is reported
        // as owned. The last argument is true when the purchase is not set to renew.
        inappHelperInterface.get_inAPP_status_promenjen(p.getSku(),true,artikal.ime,!p.isAutoRenewing());

        Loge("vec bio AcknowledgePurchase za "+p.getSku());
    }

}
else{

Loge("ne postoji taj artikal"+p.getSku());

}




    }





    /**
     * Reports whether one registered product, looked up by name, is owned. It queries held
     * purchases of that product's type and calls get_inAPP_status_promenjen with the owned and
     * renewal flags. Before setup, or for an unknown name, nothing is reported.
     */
    public void proveri_status_artikla(String artname){
        for(inApp_Artikal inappArt : inApp_lista){
            if(inappArt.ime.equals(artname) && isInitialized){
                boolean owned=false;
                // Defaults mean not owned. A matching PURCHASED entry sets owned and takes the
                // renewal flag from the purchase; for example, an active renewing subscription
                // gives owned true and notAutoRenewing false.
                boolean notAutoRenewing=true;
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(inappArt.skuType);
                if (purchasesResult.getPurchasesList() != null) {
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        if (purchase.getSku().equals(inappArt.google_ID) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            owned=true;
                            notAutoRenewing=!purchase.isAutoRenewing();
                        }
                    }
                }
                Loge("proveri_status_artikla "+inappArt.google_ID+" "+owned);
                inappHelperInterface.get_inAPP_status_promenjen(inappArt.google_ID,owned,inappArt.ime,notAutoRenewing);
            }
        }
    }



    /**
     * Writes an error-level log under a fixed tag, only when mTest is true.
     */
    private void Loge(String msg) {

        if (mTest==true){
Log.e("!!!",msg);
        }
    }

    /**
     * One registered product: game name, store ID, product type, consumable flag, and store title
     * and description, which dodaj_inAPP sets empty.
     */
    class inApp_Artikal{

        String ime;
        String google_ID;
        String skuType;
        Boolean isConsumable;
        String google_title;
        String google_opis;





        inApp_Artikal(String s_ime, String s_google_ID, String s_skuType, Boolean b_isConsumable, String s_google_title, String s_google_opis){
            ime=s_ime;
            google_ID=s_google_ID;
            skuType=s_skuType;
            isConsumable=b_isConsumable;
            google_title=s_google_title;
            google_opis=s_google_opis;
        }

        /**
         * Empty product used as the default choice: empty name and ID, in-app type, consumable.
         */
        inApp_Artikal(){
            ime="";
            google_ID="";
            skuType=BillingClient.SkuType.INAPP;
            isConsumable=true;
            google_title="";
            google_opis="";
        }

        public String getIme() {
            return ime;
        }

        public void setIme(String ime) {
            this.ime = ime;
        }

        public String getGoogle_ID() {
            return google_ID;
        }

        public void setGoogle_ID(String google_ID) {
            this.google_ID = google_ID;
        }

        public String getSkuType() {
            return skuType;
        }

        public void setSkuType(String skuType) {
            this.skuType = skuType;
        }

        public Boolean getConsumable() {
            return isConsumable;
        }

        public void setConsumable(Boolean consumable) {
            isConsumable = consumable;
        }

        public String getGoogle_title() {
            return google_title;
        }

        public void setGoogle_title(String google_title) {
            this.google_title = google_title;
        }

        public String getGoogle_opis() {
            return google_opis;
        }

        public void setGoogle_opis(String google_opis) {
            this.google_opis = google_opis;
        }
    }




    /**
     * Callbacks to the game for a bought item, billing ready, product details, a purchase error
     * and ownership status.
     */
    public interface InappHelperInterface {


        public void get_inAPP_kupljen(String Product_id, String artname);
        public void BillingSpreman();
        public void get_inAPP_basic_info(String artname, String Product_id, String price, String s_title, String s_opis);
        public void OnError();
        public void get_inAPP_status_promenjen(String Product_id,Boolean owned,String Artname,Boolean notAutoRenewing);

    }



}
