/*
 * Shows one creator's detail as a RecyclerView list: position 0 is a header with the creator's
 * profile, follower count, last stream and controls, and every later position is a grid cell for
 * one StreamProfile. Binding the header asks CoreService for the creator detail, and the views are
 * filled from that callback. It also wires the follow button, the notifications switch and the
 * cancel button, all of which send the creator id through CoreService. Follow state is read from
 * the follow button's label, and the notifications switch is gated by the holder's firstTime flag.
 * When followInstr is set, a follow request is sent automatically once the detail has loaded.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Fragments.CreatorsFragmentTabs;
import com.landarel.now.Fragments.CreatorsFragmentUntab;
import com.landarel.now.Fragments.FollowingFragment;
import com.landarel.now.Fragments.LoginFragment;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.StreamProfile;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CreatorDetailedMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Creator id. Each bind wraps it in a Creador for the follow, unfollow and notification calls,
     * and passes it as is to getCreatorDetail.
     */
    private String id;
    /**
     * Backs the grid rows. Row n of the list shows element n-1, because row 0 is taken by the
     * header.
     */
    private ArrayList<StreamProfile> listaRedesSociales;
    /**
     * Overwritten with each getCreatorDetail response.
     */
    private CreatorDetailed cd;
    private Context context;
    /**
     * Its parent fragment is cast to CreatorsFragmentUntab to swap screens, and its arguments are
     * read by the cancel button, so it must sit inside such a parent.
     */
    private Fragment callingFrag;
    /**
     * When true, the header's detail callback sends a follow request as soon as the detail has
     * been shown.
     */
    private boolean followInstr;

    /**
     * Holder for grid_item rows: a stream image and an account name.
     */
    public class GridVhh extends RecyclerView.ViewHolder{
        private ImageView streamImage;
        private TextView accountName;

        public GridVhh(View itemView) {
            super(itemView);
            streamImage = (ImageView)itemView.findViewById(R.id.streamImage);
            accountName = (TextView)itemView.findViewById(R.id.accountName);
        }
    }

    /**
     * Holder for the header_detail_fragment layout; the header callbacks write to these views.
     */
    public class HeaderVh extends RecyclerView.ViewHolder{
        private TextView creadornombre;
        private TextView followers;
        private TextView source;
        private ImageButton cancelbtn;
        private Button followbtn;
        private Switch switchnotifications;
        private ImageView fotoCreador;
        private ImageView fotoLastStream;
        private LinearLayout linear;
        private TextView onSourcetv;
        private TextView nowplaying;
        private TextView planowtv;
        private ImageButton imageButton;
        /**
         * Makes the notifications switch listener do nothing until the detail callback has set the
         * switch to the server's value. That way, the first programmatic setChecked sends no
         * request.
         */
        boolean firstTime = true;

        public HeaderVh(View itemView) {
            super(itemView);
            creadornombre = (TextView)itemView.findViewById(R.id.creadornombre);
            followers = (TextView)itemView.findViewById(R.id.followers);
            source = (TextView)itemView.findViewById(R.id.source);
            cancelbtn = (ImageButton)itemView.findViewById(R.id.btncancel);
            followbtn = (Button)itemView.findViewById(R.id.followbtn);
            switchnotifications = (Switch)itemView.findViewById(R.id.switchnotifications);
            fotoCreador = (ImageView)itemView.findViewById(R.id.fotoCreador);
            fotoLastStream = (ImageView)itemView.findViewById(R.id.fotoLastStream);
            linear = (LinearLayout)itemView.findViewById(R.id.linear);
            onSourcetv = (TextView)itemView.findViewById(R.id.onSourcetv);
            nowplaying = (TextView)itemView.findViewById(R.id.nowPlayingTv);
            planowtv = (TextView)itemView.findViewById(R.id.playnowtv);
            imageButton = (ImageButton)itemView.findViewById(R.id.imageButton);
        }
    }

    /**
     * viewType comes from getItemViewType: 0 inflates the header layout and any other value
     * inflates a grid cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // initialize the view holder
        final RecyclerView.ViewHolder holder;
        if(viewType == 0) {
            View itemViewheader = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_detail_fragment, parent, false);
            holder = new HeaderVh(itemViewheader);
        }else{
            View itemViewgrid = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
            holder = new GridVhh(itemViewgrid);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Built fresh on every bind with only the id set, and shared by the switch, follow and
        // unfollow listeners below.
        final Creador creador = new Creador();
        creador.setId(String.valueOf(id));

        // Only position 0 gets the header; this matches getItemViewType, so the HeaderVh casts
        // below hold.
        if(position == 0)
        {
            ((HeaderVh)holder).switchnotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("", "");
                    //para que en la 1er iteracion no tome los datos
                    if(!((HeaderVh)holder).firstTime)
                        if(isChecked) {
                            // Turning notifications on is only sent while the follow button reads
                            // "followed". Otherwise the switch is reset to off. Because firstTime
                            // is already false at that point, that reset re-enters this listener
                            // and sends setNotifications(false).
                            if(((HeaderVh)holder).followbtn.getText().equals("followed")){
                                CoreService.getInstance(context).setNotifications(new OnFinishState() {
                                    @Override
                                    public void onError(String message) {
                                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                        // The error text is compared for an exact match. On a
                                        // match, the parent CreatorsFragmentUntab swaps to
                                        // LoginFragment and the stored login flag is cleared. The
                                        // other error callbacks in this class handle errors the
                                        // same way.
                                        if(message.equals("Your session has expired. Please log in again to confirm your account."))
                                        {
                                            ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(Fragment.instantiate(context,LoginFragment.class.getName()));
                                            Utils.setUserLogin(context,false);
                                        }
                                    }

                                    @Override
                                    public void onFinish(Respuesta respuesta) {
                                        super.onFinish(respuesta);
                                    }
                                },creador,true);
                            }else{
                                ((HeaderVh)holder).switchnotifications.setChecked(false);
                                Toast.makeText(context,R.string.youNeedToFollowCreator,Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Unchecking always sends setNotifications(false), whatever the follow
                            // state.
                            CoreService.getInstance(context).setNotifications(new OnFinishState() {
                                @Override
                                public void onError(String message) {
                                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                    if(message.equals("Your session has expired. Please log in again to confirm your account."))
                                    {
                                        ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(Fragment.instantiate(context,LoginFragment.class.getName()));
                                        Utils.setUserLogin(context,false);
                                    }
                                }

                                @Override
                                public void onFinish(Respuesta respuesta) {
                                    super.onFinish(respuesta);
                                }
                            },creador,false);
                        }
                }
            });

            ((HeaderVh)holder).followbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follow state lives only in the button label: "followed" means this click
                    // unfollows, and any other text means it follows.
                    if(((Button)v).getText().equals("followed"))
                    {
                        CoreService.getInstance(context).unfollow(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                if(message.equals("Your session has expired. Please log in again to confirm your account."))
                                {
                                    ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(Fragment.instantiate(context,LoginFragment.class.getName()));
                                    Utils.setUserLogin(context,false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta respuesta) {
                                // After a successful unfollow, the label returns to "follow" and
                                // the drawable background comes back. The notifications switch is
                                // left as it was.
                                super.onFinish(respuesta);
                                ((HeaderVh)holder).followbtn.setText("follow");
                                ((HeaderVh)holder).followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail);
                            }
                        },creador);
                    }else {
                        CoreService.getInstance(context).follow(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                if(message.equals("Your session has expired. Please log in again to confirm your account."))
                                {
                                    ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(Fragment.instantiate(context,LoginFragment.class.getName()));
                                    Utils.setUserLogin(context,false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta respuesta) {
                                super.onFinish(respuesta);
                                // The follow is only shown as done if the stored login flag is
                                // still true; otherwise only a toast is shown.
                                if(Utils.getUserLogin(context)) {
                                    ((HeaderVh) holder).followbtn.setText("followed");
                                    ((HeaderVh) holder).followbtn.setBackgroundColor(((MainActivity) context).getResources().getColor(R.color.yellowTabs));
                                }else{
                                    Toast.makeText(context, "You need to log in first", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, creador);
                    }
                }
            });

            ((HeaderVh)holder).cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel replaces this screen in the parent with a new CreatorsFragmentTabs.
                    final CreatorsFragmentTabs f = (CreatorsFragmentTabs) Fragment.instantiate(context,CreatorsFragmentTabs.class.getName());
                    ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(f);
                    // When the "callingFollowing" argument names FollowingFragment, tab 1 of the
                    // new fragment is selected. The Handler posts this on the current thread after
                    // 200 ms, so it runs later than this click rather than during it.
                    if(callingFrag.getArguments().getString("callingFollowing") !=null)
                        if(callingFrag.getArguments().getString("callingFollowing").equals(FollowingFragment.class.getName())) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    f.getVp().setCurrentItem(1);
                                    f.getTabLayout().setScrollPosition(1,0f,true);
                                }
                            },200);
                        }
                }
            });

            // Each bind of the header sends a new detail request. The callback fills in the views
            // of the holder captured by this bind.
            CoreService.getInstance(context).getCreatorDetail(id, new OnFinishState() {
                @Override
                public void onError(String message) {
                    Log.e("","");
                }

                @Override
                public void onFinish(Respuesta creadorDetailed) {
                    cd = (CreatorDetailed)creadorDetailed;
                    ((HeaderVh)holder).creadornombre.setText(((CreatorDetailed) creadorDetailed).getPrimary_name());
                    // The follower count arrives as a string and is parsed to int. Integer
                    // division truncates it: 2,500,000 shows "2 M", 45,300 shows "45 k ", and 999
                    // shows "999".
                    int followersInt = Integer.parseInt(((CreatorDetailed) creadorDetailed).getFollowers());
                    if((followersInt/1000000) >= 1) {
                        ((HeaderVh) holder).followers.setText(followersInt / 1000000 + " M");
                    }else{
                        if(((followersInt/1000) >= 1)){
                            ((HeaderVh)holder).followers.setText(followersInt/1000 + " k ");
                        }else{
                            ((HeaderVh)holder).followers.setText(String.valueOf(followersInt));
                        }
                    }
                    // These labels must match the exact strings that the follow button and switch
                    // listeners compare against.
                    if(((CreatorDetailed)creadorDetailed).getIsFollowed())
                    {
                        ((HeaderVh)holder).followbtn.setText("followed");
                        ((HeaderVh)holder).followbtn.setBackgroundColor(((MainActivity)context).getResources().getColor(R.color.yellowTabs));
                    }else{
                        ((HeaderVh)holder).followbtn.setText("follow");
                    }
                    ((HeaderVh)holder).followbtn.setVisibility(View.VISIBLE);
                    // On a fresh holder, firstTime is still true here, so setting the switch to
                    // the server value sends no notification request.
                    if(((CreatorDetailed)creadorDetailed).getIsNotification())
                    {
                        ((HeaderVh)holder).switchnotifications.setChecked(true);
                    }else{
                        ((HeaderVh)holder).switchnotifications.setChecked(false);
                    }

                    // The profile image is only loaded when the URL string is not empty; otherwise
                    // fotoCreador keeps whatever the layout gives it.
                    if(!"".equals(((CreatorDetailed)creadorDetailed).getProfile_image()))
                        Picasso.with(context).load(((CreatorDetailed)creadorDetailed).getProfile_image()).into(((HeaderVh) holder).fotoCreador);
                    // Only the first entry of the last-stream list is shown. The linear block is
                    // made visible only in this branch; with no streams, a placeholder image and
                    // text are shown instead.
                    if(((CreatorDetailed)creadorDetailed).getLastStream().size()>0)
                    {
                        Picasso.with(context).load(((CreatorDetailed)creadorDetailed).getLastStream().get(0).getThumbnail()).into(((HeaderVh) holder).fotoLastStream);
                        ((HeaderVh)holder).linear.setVisibility(View.VISIBLE);
                        ((HeaderVh)holder).nowplaying.setText("Now Playing");
                        ((HeaderVh)holder).planowtv.setText("PLAY NOW");
                        ((HeaderVh)holder).source.setText(((CreatorDetailed)creadorDetailed).getLastStream().get(0).getTitle());
                        ((HeaderVh)holder).imageButton.setImageResource(R.drawable.playnow);
                    }else{
                        ((HeaderVh)holder).fotoLastStream.setImageResource(R.drawable.cave);
                        ((HeaderVh)holder).source.setText("AFK creator..hasn't uploaded anything yet");
                    }

                    ((HeaderVh)holder).firstTime = false;
                    // Runs only after firstTime has been cleared, so the setChecked in the success
                    // path below reaches the switch listener. The label reads "followed" by then,
                    // so the listener turns notifications on.
                    if(followInstr) {
                        // This is a separate Creador with the same id, used for the automatic
                        // follow.
                        Creador c = new Creador();
                        c.setId(String.valueOf(id));
                        CoreService.getInstance(context).follow(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                if(message.equals("Your session has expired. Please log in again to confirm your account."))
                                {
                                    ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(Fragment.instantiate(context,LoginFragment.class.getName()));
                                    Utils.setUserLogin(context,false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta respuesta) {
                                super.onFinish(respuesta);
                                // If the login flag is false after the follow returns, the user is
                                // told to log in. After 250 ms, the parent swaps to LoginFragment.
                                if(Utils.getUserLogin(context)) {
                                    ((HeaderVh) holder).followbtn.setText("followed");
                                    ((HeaderVh) holder).followbtn.setBackgroundColor(((MainActivity) context).getResources().getColor(R.color.yellowTabs));
                                    ((HeaderVh)holder).switchnotifications.setChecked(true);
                                }else{
                                    Toast.makeText(context,"You should login first",Toast.LENGTH_LONG).show();
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((CreatorsFragmentUntab)callingFrag.getParentFragment()).changeChildFragment(Fragment.instantiate(context,LoginFragment.class.getName()));
                                        }
                                    }, 250);
                                }
                            }
                        },c);
                    }
                }
            });
        }else{
            // Grid rows are shifted by one for the header: position 1 reads index 0, position 2
            // reads index 1, and so on.
            StreamProfile sp = listaRedesSociales.get((position-1));
            ((GridVhh)holder).streamImage.setImageResource(sp.getImageResource());
            ((GridVhh)holder).accountName.setText(sp.getName());
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, so an empty list still shows the header.
        return listaRedesSociales.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    /**
     * The context must be a MainActivity, since the follow callbacks cast it to one to read
     * colours. callingFrag must have arguments and a CreatorsFragmentUntab parent.
     */
    public CreatorDetailedMultiAdapter(ArrayList<StreamProfile> listaRedesSociales, String id, boolean followInstr, Context context, Fragment callingFrag)
    {
        this.id=id;
        this.listaRedesSociales = listaRedesSociales;
        this.followInstr = followInstr;
        this.context = context;
        this.callingFrag = callingFrag;
    }
}
