/*
 * Manages a chain of navigation domains, each with its own stack of page nodes, plus one static
 * active domain that every static navigation call acts on. Constructing a domain makes it active
 * and links it to the domain active before it. Going forward leaves the current page, removes
 * nodes of the same class, optionally pushes the new node and builds the page through the node's
 * creator. Going back pops this domain's stack and falls back to parent domains once the stack
 * runs out. Each launch or leave bumps the sync id and fires the pending context-change triggers.
 */
package net.priveno.focusapp.ui.tools.PrivenoDomain;

import CynoZa.FirebaseStacktraceHelper;

import Helpers.SimpleHolder;
import Helpers.SimpleReader;
import Helpers.SyncedHolder;

import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.registersManagement.Json.Tools2.SaveValue;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.pages.Templates.SimpleDialogPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public abstract class PriveNoDomain {

    /**
     * Direction of the latest launch, shared by all domains; true means forward.
     */
    private static final SyncedHolder<Boolean> navigationDirection = new SyncedHolder<>(true);

    /**
     * One-shot holders: each is set to true on the next context change of this domain and then
     * dropped, so a holder fires at most once.
     */
    private HashSet<SimpleHolder<Boolean>> triggersSet = new HashSet<>();
    private void onContextChange(){
        for(SimpleHolder<Boolean> trigger:triggersSet) trigger.write(true);
        triggersSet.clear();
    }

    private I_page activePage;

    /**
     * Newest node last; the last node is the one relaunched on back or restore.
     */
    private final LinkedList<NavNode_page> pagesStack = new LinkedList<>();
    protected final int getPagesStackSize(){return pagesStack.size();}

    private static PriveNoDomain activeDomain;

    public final PriveNoDomain parentDomain;
    public PriveNoDomain (){
        // A ChildDomain takes the active domain as its parent directly; any other domain climbs
        // past child domains to the nearest non-child ancestor, e.g. building a top domain while
        // child C of root R is active gives parent R.
        PriveNoDomain lastParent = activeDomain;
        if(!(this instanceof ChildDomain)){
            while (lastParent instanceof ChildDomain) lastParent = ((ChildDomain) lastParent).parentDomain;
        }
        parentDomain = lastParent;
        activeDomain = this;
    }




    /********************************************
     *                                          *
     *               ActiveDevice               *
     *                                          *
     ********************************************/
    public static Device getActiveDevice(){
        PriveNoDomain d = getActiveDomain();
        if(d instanceof DeviceDomain) return ((DeviceDomain) d).dev;
        return null;
    }


    /********************************************
     *                                          *
     *           Launch/LaunchPage              *
     *                                          *
     ********************************************/
    protected abstract NavNode_page getRootNavNode();
    /**
     * Acts on the active domain's stack, which need not be this domain.
     */
    public final void launchRootPageClass(){PriveNoDomain.navForward_page(getRootNavNode(), true);}

    public static PriveNoDomain getActiveDomain(){
        return activeDomain;
    }

    protected abstract void onRestorePage(I_page page);

    public static final boolean isNavitatingForward(){return navigationDirection.read();}
    private void launchPage(boolean forward, NavNode_page nodePage){

        // Direction, sync id and triggers are updated before the old UI is cleared and the page is
        // created from the node's arguments.
        navigationDirection.write(forward);
        PrivenoSync.incrementSyncId();
        onContextChange();

        Activity_PriveNo.get().clearStuffForNavigation();
        activePage = nodePage.creator.create(nodePage.args);
        final NavNode_page launchedNode = nodePage;

        // Stores the page's back title on its node once content exists;
        // getBackTitleForActivePageIfAny reads it for the page above.
        Runnable afterLaunch = new Runnable() {
            @Override
            public void run() {
                activePage.__createContentOrder_fromPriveNoDomain();
                // Writes to the launched node, whether or not it was added to the stack.
                launchedNode.s_backToMe = activePage.getTitleForNavBackToMe();
            }
        };
        // When asyncLaunch returns false, afterLaunch runs here at once; on true it is left to the
        // page.
        if(!activePage.asyncLaunch(afterLaunch)) afterLaunch.run();

        try{onRestorePage(activePage);}catch (Exception ignored){}

    }
    public I_page activePage(){return activePage;}

    /********************************************
     *                                          *
     *                BackTitle                 *
     *                                          *
     ********************************************/
    public static String getBackTitleForActivePageIfAny(){
        // With two or more nodes the title comes from the node below the top, e.g. [A, B] gives
        // A's; otherwise the parent's top node, and a null parent or empty stack gives "Back".
        if(activeDomain.pagesStack.size() >= 2)return activeDomain.pagesStack.get(activeDomain.pagesStack.size() - 2).s_backToMe;
        try{return activeDomain.parentDomain.pagesStack.getLast().s_backToMe;}catch (Exception e){return "Back";}
    }

    /********************************************
     *                                          *
     *            ContextChangeTrigger          *
     *                                          *
     ********************************************/
    public SimpleHolder<Boolean> getContextChangeTrigger(){
        SimpleHolder<Boolean> trigger = new SimpleHolder<>(false);
        triggersSet.add(trigger);
        return trigger;
    }

    /********************************************
     *                                          *
     *                BottomLeft                *
     *                                          *
     ********************************************/

    public void onFillBottomLeftMenu(DrawerMenu_NG m){
        m.leftSide.keepHidden();
    }

    /********************************************
     *                                          *
     *         MenuContentDescriptor            *
     *                                          *
     ********************************************/

    public boolean includeDomainHomeToMenu(){return false;}
    public abstract MenuContentDescriptor getDomainsDefaultMenuContentDescriptor();


    /********************************************
     *                                          *
     *                  Back                    *
     *                                          *
     ********************************************/
    public static void navBackwardsUntilHome(){activeDomain.navPagesBackwardsUntilHome();}
    /**
     * Keeps only the first node and relaunches it backwards; an empty stack launches nothing.
     */
    private void navPagesBackwardsUntilHome(){
        while (pagesStack.size() >= 2) pagesStack.removeLast();
        if(!pagesStack.isEmpty())requestRelaunchCurrentPage(false);
    }

    /**
     * Switches to the parent without relaunching there, then pushes the node in it; with no parent
     * the node goes to the current domain.
     */
    public static void navForward_outOfChildDomain(NavNode_page nodePage){
        PriveNoDomain.navBackwards_domain(false);
        PriveNoDomain.navForward_page(nodePage, true);
    }

    /**
     * Unlike seekParentOfType, checks this domain itself first and follows parentDomain up to the
     * root.
     */
    public <T extends PriveNoDomain> T getParentOfType(Class<T> domainClass){
        if(domainClass.isAssignableFrom(this.getClass())) return (T) this;
        if(parentDomain == null) return null;
        return parentDomain.getParentOfType(domainClass);
    }

    private static void cleanupActivePage(){
        // No-op until a domain has an active page.
        if(activeDomain == null || activeDomain.activePage == null) return;
        PrivenoSync.incrementSyncId();
        activeDomain.onContextChange();
        activeDomain.activePage.onLeavePage();
    }

    public static void navForward_page(NavNode_page nodePage, boolean addToStack){
        cleanupActivePage();

        // Removes every node of the same page class, e.g. [A, B, C] forward to B gives [A, C, B],
        // or [A, C] with addToStack false, where back then returns to C.
        for(Iterator<NavNode_page> itr = activeDomain.pagesStack.iterator(); itr.hasNext();){
            if(itr.next().mClass.equals(nodePage.mClass)) itr.remove();
        }
        if(addToStack) activeDomain.pagesStack.add(nodePage);
        activeDomain.launchPage(true, nodePage);
    }

    public static boolean navBackwards(){

        Activity_PriveNo.get().clearStuffForNavigation();
        if(activeDomain.navBackwards_page()) return true;
        return navBackwards_domain(true);
    }




    private boolean navBackwards_page(){
        // Pops only a node of the shown page's class, so a page launched without a node keeps the
        // node below it in place.
        if(!pagesStack.isEmpty() && pagesStack.getLast().mClass.equals(activePage.getClass())){
            pagesStack.removeLast();
        }
        if(!pagesStack.isEmpty()){
            requestRelaunchCurrentPage(false);
            return true;
        }
        return false;
    }

    public static boolean navBackwards_domain(boolean relaunch){
        cleanupActivePage();

        PriveNoDomain parent = activeDomain.parentDomain;
        // At the root the active domain stays and false is returned, after cleanupActivePage has
        // already run.
        if(parent == null) return false;
        activeDomain = parent;

        if(!relaunch) return true;

        // A parent without pages is skipped by recursing upward, e.g. root R with pages above an
        // empty child C: back from a domain under C lands on R's top page.
        if(activeDomain.pagesStack.isEmpty()){
            if(activeDomain.parentDomain != null) navBackwards_domain(true);
        }else requestRelaunchCurrentPage(false);
        return true;
    }
    /**
     * Relaunches the top node without changing the stack; an empty stack only logs the domain
     * class.
     */
    public static void requestRelaunchCurrentPage(boolean forward){
        cleanupActivePage();
        try{
            NavNode_page nodePage = activeDomain.pagesStack.getLast();
            activeDomain.launchPage(forward, nodePage);
        }catch (NoSuchElementException e){AppContext.log("Can't relaunch current page, " + activeDomain.getClass());}
    }
    public static void clearPagesStack(){activeDomain.pagesStack.clear();}

    public static class NavNode_simpleDialog<T extends SimpleDialogPage> extends NavNode_proList<T>{
        public NavNode_simpleDialog(Class<T> mClass, Object... args){
            super(mClass, args);
        }
    }
    /**
     * Uses a constructor taking one Object[]; args is wrapped so newInstance passes it as that
     * single argument instead of spreading it. Failures are logged and rethrown unchecked with the
     * class name.
     */
    public static class NavNode_proList<T extends ProListPage> extends NavNode_page<T> {
        public NavNode_proList(final Class<T> mClass, Object... args){
            super(mClass, args, new PageCreator<T>() {@Override public T create(Object... args) {
                try {
                    Constructor<T> constructor = mClass.getDeclaredConstructor(Object[].class);
                    constructor.setAccessible(true);
                    return constructor.newInstance(new Object[]{args});
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseStacktraceHelper.logException(e);
                    throw new RuntimeException(mClass.getName(), e);
                }
            }});
        }
    }
    /**
     * Carries no arguments; each create runs prepareMethod, then the no-argument constructor of
     * the class subclassAccess returns at that moment, or of mClass.
     */
    public static class NavNode_visNG<T extends VisPage> extends NavNode_page<T>{
        public NavNode_visNG(Class<T> mClass, @Nullable final Runnable prepareMethod){this(mClass, prepareMethod, null);}
        public NavNode_visNG(final Class<T> mClass, @Nullable final Runnable prepareMethod, @Nullable final SimpleReader<Class<? extends T>> subclassAccess){
            super(mClass, null, new PageCreator<T>() {@Override public T create(Object... args) {
                if(prepareMethod != null) prepareMethod.run();
                try {
                    Class<? extends T> _class = (subclassAccess != null)? subclassAccess.read(): mClass;
                    Constructor<? extends T> constructor = _class.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                }catch (Exception e){
                    FirebaseStacktraceHelper.logException(e);
                    throw new RuntimeException(mClass+"", e);
                }
            }});
        }
    }
    /**
     * The private constructor limits node creation to code inside PriveNoDomain, such as the
     * subclasses above.
     */
    public static class NavNode_page<T extends I_page>{
        public final Class<T> mClass;
        public final Object[] args;
        public final PageCreator<T> creator;
        public String s_backToMe;
        private NavNode_page(Class<T> mClass, Object[] args, PageCreator<T> creator){
            this.mClass = mClass;
            this.args = args;
            this.creator = creator;
        }
    }
    public static abstract class PageCreator<T extends I_page>{public abstract T create(Object... args);}




        /********************************************
         *                                          *
         *                  Cache                   *
         *                                          *
         ********************************************/
    public class Cache{

        /**
         * Entries line up by index with src; null entries are skipped when comparing and
         * restoring.
         */
        private final SaveValue[] src;
        private final Object[] initData;
        public Cache(final SaveValue[] src){
            this.src = src;
            this.initData = new Object[src.length];
            setInitData();
        }
        /**
         * Calling it again makes the current values the new baseline for isDirty and reset.
         */
        public final void setInitData(){
            int iter = 0;
            for(SaveValue v:src) initData[iter++] = (v != null)? v.getSaveValue(true): null;
        }
        public boolean isDirty(){
            int iter = 0;
            for(SaveValue v:src){
                if(v == null){iter++; continue;}
                Object d0 = v.getSaveValue(true);
                Object d1 = initData[iter++];
                // Two nulls match and one null counts as a change; otherwise equals decides, e.g.
                // snapshot "x" against current "y" is dirty.
                if(d0 == null && d1 == null) continue;
                if(d0 == null || d1 == null) return true;
                if(!d0.equals(d1)) return true;
            }
            return false;
        }
        public void reset(){
            int iter = 0;
            for(SaveValue v:src){
                if(v != null) v.forceSetValue(initData[iter]);
                iter++;
            }
        }
    }

}
