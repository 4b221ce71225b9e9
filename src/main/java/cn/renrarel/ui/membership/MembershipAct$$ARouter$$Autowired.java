package cn.renrarel.ui.membership;

import a2.a_2;

import y1.f_2;

import z1.h_2;

public class MembershipAct$$ARouter$$Autowired implements h_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    this.serializationService = a_2.c().f(f_2.class);
    MembershipAct substitute = (MembershipAct)target;
    // With no extras, or no "type" key, type keeps its current value.
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
  }
}
