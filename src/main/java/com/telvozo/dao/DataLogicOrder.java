package com.telvozo.dao;

public class DataLogicOrder {
}
