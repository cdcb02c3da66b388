package com.welreza.huahuo.common;

// bean统一接口
public interface IBean
{
}
