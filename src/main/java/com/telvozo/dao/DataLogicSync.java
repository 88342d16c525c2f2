package com.telvozo.dao;

public class DataLogicSync {
}
