/*
 * Base for domains nested under the domain that was active when they were constructed; menu
 * content comes from that parent.
 */
package net.priveno.focusapp.ui.tools.PrivenoDomain;

import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;

public abstract class ChildDomain<ParentT extends PriveNoDomain> extends PriveNoDomain{

    public ParentT parent(){return (ParentT) parentDomain;}

    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        return parentDomain.getDomainsDefaultMenuContentDescriptor();
    }

    /**
     * Starts at the parent, not this domain, and returns null at the first non-matching parent
     * that is not a ChildDomain.
     */
    public <T extends PriveNoDomain>T seekParentOfType(Class<T> clazz){
        ParentT pts = parent();
        if(pts == null) return null;
        if(clazz.isAssignableFrom(pts.getClass())) return (T)pts;
        if(pts instanceof ChildDomain) return ((ChildDomain<?>) pts).seekParentOfType(clazz);
        return null;
    }

    @Override protected NavNode_page getRootNavNode() {return null;}
}
