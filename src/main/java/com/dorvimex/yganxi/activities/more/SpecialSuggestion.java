/*
 * Shows a fixed, read-only notice page. onCreateView inflates a list layout and sets up a
 * Navigation header whose left button triggers AppBusiness's back action. It then hides a
 * logistics panel and binds a hard-coded string array to a ListView through an ArrayAdapter. The
 * two ButtonInfo fields are built when the fragment is constructed, so they already exist when
 * onCreateView hands them to Navigation.init. saveBack is empty, so this page registers no back
 * runnable.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;

public class SpecialSuggestion extends Fragment implements PageBaseInterface {
    public static final String TAG = "SPECIALSUGGESTION";
    
    private View special;
    
    private Navigation mNavigation;
    
    /**
     * Left header button: hands back navigation to the shared AppBusiness instance and shows the
     * red back icon with an empty label.
     */
    Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            AppBusiness.getAppBusiness_Quick().runBack();
        }
    } , "", R.drawable.red_back);
    /**
     * Right header button: its click handler is empty, and it passes -1 as its icon value along
     * with an empty label.
     */
    Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        }
    } , "", -1);

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // Inflated with a null root, so no parent applies the layout_ attributes on the
        // managerlist root. The fragment framework attaches the returned view to the container.
        special=inflater.inflate(R.layout.managerlist, null);
        
        mNavigation =new Navigation();
        mNavigation.init((RelativeLayout) special.findViewById(R.id.message_list), "特别提示", leftInfo, rightInfo);
        
        ListView messageList= (ListView) special.findViewById(R.id.listView_message);
        // The literal pieces are joined with +, so this array has exactly one element. The adapter
        // therefore produces a single row whose text holds all seventeen numbered clauses,
        // separated by newline characters.
        String[] Message={
                "	1.顾客在取衣凭证中应该注明本人真实姓名与住址，此单请妥为保管，凭证取衣，若本单遗失应立即向本店联系挂失，并携带本人身份证取衣。\n"+
                "	2.顾客在送交衣物前应自行检查衣物内有无遗留物品。\n"+
                "	3.干洗衣物中的贵重饰品和纽扣，请顾客自行取下保管好。\n"+
                "	4.对于消费者持价值2000元以上的高档衣、物,意愿清洗服务的，双方签订合同，可采取保值精洗，未签订高档衣物精洗服务合同的按照普通衣物洗涤、处理。保值精洗费：洗费+保值衣物报价（保值额）的5%收取。\n"+
                "	5.经营者若发现衣物漏检情况，必须保持衣物原样，并在两天之内与消费者取得联系，否则所产生的后果由经营者承担。\n"+
                "	6.消费者取衣服时，应当场检验加工的质量，取衣后，若发现加工质量问题，可保持原标签凭证，在二天之内向经营者提出。\n"+
                "	7.衣裤其领、袖、裆、臀等部位严重磨损及虫蛀脱线的，经洗烫加工后破裂者，经营者可以免费给予修补，一般不给予赔偿。\n"+
                "	8.衣物上的污渍经营者应在取衣凭证上注明，对于洗涤后出现隐迹显露，而在取衣凭证上事先没有注明，应该退还洗衣费的50%。\n"+
                "	9.凡属衣、物面料、制衣等衣、物本身质量问题，以及洗涤标识错而造成衣、物洗涤后出现缩水、脱绒、褪色、镶拼衣服串色、搭色、粘合衬起泡等现象，经营者应当为消费者向责任方索赔提供便利。\n"+
                "	10.消费者送洗衣物逾期不取的，超过衣期30天，每件衣物每天加收0.5元保管费，经营者逾期不交的亦应按每天每件0.5元给消费者作为赔偿。\n"+
                "	11.衣物局部损伤，不影响正常穿、用，经营者应该以修补为主，退还洗衣费并根据修补的情况给予洗衣费(特殊处理费除外)1至10倍赔偿。(皮衣清洗除外)\n"+
                "	12.衣物损坏，丧失穿、用功能及遗失应退还洗衣费并根据购衣原始凭证所标注时间、价格实行折扣赔偿，年折旧率为20%（不足一年按照一年计算），逐年递增，折旧率最高不超过70%，不能出示购衣原始的给予最高价不超过洗衣费（特殊处理费除外）20倍赔偿，不应超过衣物原价，赔偿后衣物归经营者所有。(皮衣清洗除外)\n"+
                "	13.签订《高档衣物精洗服务合同》的衣、物损伤、损坏遗失均按照合同约定赔偿，没有签订《高档衣物精洗服务合同》的按照普通衣物洗涤.赔偿处理，最高赔偿不超过人民币2000元。\n"+
                "	14.洗衣费中不包括特殊污渍处理费。\n"+
                "	15.因经营者的责任使衣物附件或饰品损坏.丢失，不影响正常穿着的，应做单项配置或赔偿，最高不超过洗衣费3倍的赔偿。\n"+
                "	16.消费者在洗衣单签字后，确认相关特别提示条款作为本洗衣服务合同之附件，对双方都具有的约束力。\n"+
                "	17.未尽事宜按照沪洗协（2008）09号文件有关规定执行。\n"
                };
        
        ((RelativeLayout) special.findViewById(R.id.rl_logistics)).setVisibility(View.GONE);
        // Each array element fills R.id.textView_message inside one inflated messagedisplay row.
        // getActivity() supplies the context, which is available because onCreateView runs while
        // the fragment is attached.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),R.layout.messagedisplay,R.id.textView_message,Message);
        messageList.setAdapter(adapter);
        
        return special;
    }

    /**
     * Left empty, so unlike SuggestPage this page pushes nothing onto AppBusiness when saveBack is
     * called.
     */
    @Override
    public void saveBack() {
    }
}
