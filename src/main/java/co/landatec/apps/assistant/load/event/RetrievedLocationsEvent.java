/*
 * Carries a list of location records; the list reference is stored as given, so later changes by
 * the poster show through.
 */
package co.landatec.apps.assistant.load.event;

import co.landatec.apps.assistant.model.LLoctionVo;

import java.util.List;

/**
 * 查询到地址列表
 */
public class RetrievedLocationsEvent {
    private List<LLoctionVo> list;

    public RetrievedLocationsEvent(List<LLoctionVo> list) {
        this.list = list;
    }

    public List<LLoctionVo> getList() {
        return list;
    }

    public void setList(List<LLoctionVo> list) {
        this.list = list;
    }
}
