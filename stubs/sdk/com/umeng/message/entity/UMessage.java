// Stand-in for the Umeng push SDK's UMessage: the app reads none of its fields.
package com.umeng.message.entity;

public class UMessage {
}
