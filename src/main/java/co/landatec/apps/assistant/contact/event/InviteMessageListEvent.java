/*
 * Wraps a list of invitation records so it can be passed as an event; the list reference is stored
 * as given, without copying.
 */
package co.landatec.apps.assistant.contact.event;

import co.landatec.apps.assistant.model.InviteVo;

import java.util.List;

public class InviteMessageListEvent
{

    private List<InviteVo> inviteVos;

    public InviteMessageListEvent(List<InviteVo> inviteVos)
    {
        this.inviteVos = inviteVos;
    }

    public List<InviteVo> getInviteVos()
    {
        return inviteVos;
    }

    public void setInviteVos(List<InviteVo> inviteVos)
    {
        this.inviteVos = inviteVos;
    }
}
